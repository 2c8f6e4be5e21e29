/*
 * Runs Robolectric tests of MainActivity against an in-process RecommendationService that setUp
 * starts fresh for each test. The app reads the service's address from the "newsfeed.service"
 * system property, and tests rewrite that property to make loads fail by connection or by HTTP
 * error. A typical test builds the activity and waits in await, which polls isLoading while idling
 * the main looper. It then checks FeedAdapter's items and articles, the events in the static
 * FirebaseAnalytics list and the events queued in the report manager. Tests that pause, resume or
 * recreate use the controller field that start() sets.
 */
package cz.dornetix.newsfeed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import app.analytics.DataManager
import app.article.Article
import app.article.ArticleRef
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.ui.ReloadFab
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import recycler.CenterSnapHelper
import recycler.LoadMoreAdapter
import service.RecommendationService

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var service: RecommendationService
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Row states of a freshly loaded first page: the five 0 entries match the five articles
     * (positions 0 to 4 checked later), and the two 1 entries are the nested strip rows, between
     * the header row 103 and the closing row 101.
     */
    private val page1 = listOf(103, 0, 1, 0, 0, 0, 1, 0, 101)

    /**
     * The events list is static, so clearing it here keeps each test's logged() results to its own
     * events.
     */
    @Before fun setUp() { service = TestService.start(); FirebaseAnalytics.events.clear() }
    /**
     * Stopping frees the port, but the property keeps pointing at it until the next setUp.
     */
    @After fun tearDown() = service.stop()

    /**
     * Robolectric's main looper runs posted work, including delayed work that falls due within ms
     * of simulated time, only when idled like this.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("feed", Context.MODE_PRIVATE)
    /**
     * Real sleeps let network threads make progress, and each idle delivers their results. The
     * loop ends once isLoading is false or 20 s of wall time pass; the extra 600 ms lets delayed
     * posts and animations finish. A load that never ends is still returned and surfaces as a
     * failed assertion later.
     */
    private fun await(a: MainActivity): MainActivity {
        val end = System.currentTimeMillis() + 20_000
        do { Thread.sleep(20); idle() } while (a.isLoading && System.currentTimeMillis() < end)
        idle(600)
        return a
    }
    private fun start(): MainActivity {
        // setup() runs create through visible; the controller is kept so later steps can pause,
        // resume or recreate this instance.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return await(controller.get())
    }
    private fun rv(a: MainActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    private fun feed(a: MainActivity) = rv(a).adapter as MainActivity.FeedAdapter
    private fun states(a: MainActivity) = feed(a).items.map { it.state }
    private fun ids(a: MainActivity) = feed(a).articles.map { it.articleId }
    /**
     * The !! throws when the position has no bound view holder, so only rows inside the laid-out
     * area can be read.
     */
    private fun row(a: MainActivity, pos: Int) = rv(a).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun logged(name: String) = FirebaseAnalytics.events.filter { it.name == name }
    private fun queued(name: String) = App.AppAccessor.reportManager.pendingEvents.filter { it.name == name }
    /**
     * A 100 000 px scroll reaches the list's end and so triggers the load-more listener, and await
     * then waits for that load.
     */
    private fun loadMore(a: MainActivity) { rv(a).scrollBy(0, 100_000); await(a) }
    // Points the app at a closed port until online() restores the service's address.
    private fun offline() = System.setProperty("newsfeed.service", "http://localhost:1")
    private fun online() = System.setProperty("newsfeed.service", service.url())
    // A path the service does not serve: an HTTP error rather than a failed connection.
    private fun httpError() = System.setProperty("newsfeed.service", service.url() + "/missing")
    /**
     * Idling delivers the connectivity broadcast to whatever receiver the activity registered.
     */
    private fun reconnect(a: MainActivity) { a.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle() }

    @Test fun startFadesSplashOutAndPlaceholderRowsFollowCellSize() {
        // For each cell size in key "7": size 0 gives five placeholder rows and no image, size 1
        // gives three and size 2 gives two, both with an image.
        for ((size, rows) in listOf(0 to 5, 1 to 3, 2 to 2)) {
            prefs().edit().putInt("7", size).commit()
            // Only create() runs, so the placeholder is inspected before the lifecycle reaches
            // start.
            val a = Robolectric.buildActivity(MainActivity::class.java).create().get()
            val content = a.findViewById<LinearLayout>(R.id.placeholder_view_content)
            assertEquals(rows, content.childCount)
            val image = content.getChildAt(0).findViewById<View?>(R.id.imagePlaceholder)
            assertEquals(size != 0, image != null)
            // Image height is 60% of its measured width, truncated: a width of 500 gives (500 *
            // 0.6f).toInt() = 300.
            if (image != null) assertEquals((image.measuredWidth * 0.6f).toInt(), image.layoutParams.height)
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val a = controller.get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.placeholder_view).visibility)
        // The rest of the lifecycle is driven by hand so the splash fragment can be seen before
        // any load is awaited.
        controller.start().postCreate(null).resume().visible()
        assertNotNull(a.supportFragmentManager.findFragmentByTag("fr_spl"))
        await(a); idle(1500)
        assertNull(a.supportFragmentManager.findFragmentByTag("fr_spl"))
        // Null rather than GONE: the placeholder is removed from the hierarchy once the splash
        // fades out.
        assertNull(a.findViewById<View>(R.id.placeholder_view))
    }

    @Test fun firstBatchShowsHeaderArticlesStripsAndLoadMore() {
        val a = start()
        assertEquals(page1, states(a))
        assertNotNull(row(a, 0).findViewById<View>(R.id.button_settings))
        val first = feed(a).articles[0]
        val cell = row(a, 1)
        assertEquals(first.title, text(cell, R.id.titleView))
        assertEquals(first.perex, text(cell, R.id.perexView))
        assertEquals(first.magazineName, text(cell, R.id.magazineName))
        assertTrue(text(cell, R.id.timeView).isNotEmpty())
        // Row 2 (state 1) holds its own RecyclerView with two entries.
        assertEquals(2, (row(a, 2).findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount))
    }

    @Test fun refreshButtonPullAndStaleReloadsStartAtFirstPage() {
        val a = start()
        // One load-more grows five articles to nine and logs a refresh of type "load_more".
        loadMore(a)
        assertEquals(9, ids(a).size)
        assertEquals("load_more", logged("refresh").last().params.getString("type"))
        FirebaseAnalytics.events.clear()
        val fab = a.findViewById<ReloadFab>(R.id.reloadFab)
        // The refresh_button event must report the first visible position as it was before the
        // click.
        val position = a.layoutManager.findFirstVisibleItemPosition()
        fab.performClick(); await(a)
        assertEquals(position.toString(), logged("refresh_button").single().params.getString("position"))
        assertEquals("manual", logged("refresh").single().params.getString("type"))
        assertEquals(page1, states(a))
        // After a reload, article positions count from zero again instead of continuing from the
        // appended page.
        assertEquals(listOf(0, 1, 2, 3, 4), feed(a).articles.map { it.position })
        loadMore(a)
        val srl = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // No touch gesture is simulated, so reflection fetches SwipeRefreshLayout's private
        // listener and calls onRefresh directly.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh(); await(a)
        assertEquals(page1, states(a))
        // A reconnection or a resume reloads only when the last load is over ten minutes old.
        FirebaseAnalytics.events.clear()
        // Nine minutes is under the threshold: the broadcast must log no refresh.
        a.lastUpdateTime = System.currentTimeMillis() - 9 * 60_000
        reconnect(a)
        assertTrue(logged("refresh").isEmpty())
        // Both a reconnection and a pause/resume reload when lastUpdateTime is eleven minutes old;
        // a reload is proven by lastUpdateTime moving to within the last minute.
        for (step in listOf({ reconnect(a) }, { controller.pause().resume() })) {
            a.lastUpdateTime = System.currentTimeMillis() - 11 * 60_000
            step(); await(a)
            assertTrue(a.lastUpdateTime > System.currentTimeMillis() - 60_000)
        }
        assertEquals(listOf("reconnection", "auto"), logged("refresh").map { it.params.getString("type") })
    }

    @Test fun loadMoreAppendsAndEmptyPageEndsFeed() {
        val a = start()
        loadMore(a)
        // Page two appends a6 to a9 after a1 to a5; the closing 101 row stays last.
        assertEquals(listOf("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9"), ids(a))
        assertEquals(101, states(a).last())
        // The third page is empty, so the last row becomes an ArticleRef with code -100, paging
        // stops, and a single "feed_end" error is logged.
        loadMore(a)
        val end = feed(a).items.last()
        assertEquals(-100, (end.payload as ArticleRef).code)
        assertFalse(feed(a).canLoadMore)
        assertEquals("feed_end", logged("error_message").single().params.getString("type"))
    }

    @Test fun pagingThresholdWidensWithCards() {
        val a = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // With 20 items (last index 19), a last visible position of 18 triggers loading only when
        // key "9" is true; with "9" false it takes 19. The cards setting thus loads one row
        // earlier.
        for ((cards, last, loads) in listOf(Triple(true, 18, true), Triple(false, 18, false), Triple(false, 19, true))) {
            prefs().edit().putBoolean("9", cards).commit()
            // A new adapter for each case starts with loading false; canLoadMore is true, so only
            // the threshold decides.
            val adapter = a.FeedAdapter().apply { canLoadMore = true }
            // This layout manager reports a fixed count and last visible position, so no real
            // layout is needed for onScrolled to read them.
            val lm = object : LinearLayoutManager(a) {
                override fun getItemCount() = 20
                override fun findLastVisibleItemPosition() = last
            }
            LoadMoreAdapter.LoadMoreScrollListener(lm, adapter).onScrolled(rv(a), 0, 10)
            assertEquals(loads, adapter.loading)
        }
    }

    @Test fun failuresPickFullScreenSnackbarOrInlineRow() {
        // The first load fails with nothing shown, so the full-screen empty view appears instead
        // of a snackbar or a row.
        offline()
        val a = start()
        val empty = a.findViewById<View>(R.id.empty_view)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(a.getString(R.string.error_no_connection_title), text(empty, R.id.titleView))
        assertEquals("no_connection", logged("error_message").single().params.getString("type"))
        assertTrue(empty.findViewById<View>(R.id.button).isEnabled)
        online()
        // Its enabled button retries; once online, that load hides the empty view and shows page
        // one.
        empty.findViewById<View>(R.id.button).performClick(); await(a)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(page1, states(a))
        offline()
        // A failed load-more over existing rows instead appends a 102 row with code -3, shows its
        // button and sets retryPending.
        loadMore(a)
        val error = feed(a).items.last()
        assertEquals(102, error.state)
        assertEquals(-3, (error.payload as ArticleRef).code)
        assertEquals("no_connection", logged("error_message").last().params.getString("type"))
        assertTrue(a.retryPending)
        assertEquals(View.VISIBLE, row(a, feed(a).items.size - 1).findViewById<View>(R.id.button).visibility)
        online()
        // The last successful load is seconds old, yet this reconnection loads the pending page;
        // here the retry comes from retryPending, not from the ten-minute rule.
        reconnect(a); await(a)
        assertEquals(9, ids(a).size)
        assertFalse(a.retryPending)
        // A failed load-more's button retries it; an empty page puts the end message in place of
        // the error row.
        offline(); loadMore(a); online()
        row(a, feed(a).items.size - 1).findViewById<View>(R.id.button).performClick(); await(a)
        assertEquals(-100, (feed(a).items.last().payload as ArticleRef).code)
        assertEquals(1, states(a).count { it == 102 })
        // An HTTP error shows the general error.
        FirebaseAnalytics.events.clear()
        httpError()
        // A second activity whose first load gets an HTTP error shows the general title and logs
        // "general" rather than "no_connection".
        val b = start()
        assertEquals(b.getString(R.string.error_common_title), text(b.findViewById(R.id.empty_view), R.id.titleView))
        assertEquals("general", logged("error_message").single().params.getString("type"))
        online()
    }

    @Test fun swipeRemovesRowAndReportsNegativeFeedback() {
        val a = start()
        // Through the swipe callback that MainActivity attached with its ItemTouchHelper.
        val helper = (0 until rv(a).itemDecorationCount).map { rv(a).getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        (callback as ItemTouchHelper.Callback).onSwiped(rv(a).findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.END)
        assertFalse(ids(a).contains("a1"))
        // That is page1 without the 0 at index 1: only the swiped article row goes, and the strips
        // stay.
        assertEquals(listOf(103, 1, 0, 0, 0, 1, 0, 101), states(a))
        val event = queued("recommendation_feedback").single().data
        assertEquals("a1", event.getString("document_id"))
        // The queued recommendation_feedback carries the swiped article's id with value -1.
        assertEquals(-1, event.getInt("value"))
        assertEquals("negative", logged("article_feedback").single().params.getString("type"))
    }

    @Test fun feedRowBookmarkButtonTogglesAndStores() {
        val a = start()
        val button = row(a, 1).findViewById<ImageButton>(R.id.buttonBookmark)
        button.performClick()
        assertEquals(PorterDuffColorFilter(ContextCompat.getColor(a, R.color.bookmark_selected), PorterDuff.Mode.SRC_ATOP), button.colorFilter)
        assertTrue(DataManager(a).isArticleSaved(feed(a).articles[0]))
        assertEquals("recommend", logged("article_bookmark_add").single().params.getString("feed"))
        // A second tap on the same button removes the saved article again.
        button.performClick()
        assertFalse(DataManager(a).isArticleSaved(feed(a).articles[0]))
    }

    @Test fun tapsOpenArticlesAndReturnInsertsStrip() {
        val a = start()
        val article = feed(a).articles[0]
        row(a, 1).findViewById<View>(R.id.selector).performClick()
        // The tap must start ArticleActivity carrying the article as "art" and the feed name
        // "recommend" as "fed".
        var intent = shadowOf(a).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, intent.component!!.className)
        assertEquals("a1", intent.getParcelableExtra<Article>("art")!!.articleId)
        assertEquals("recommend", intent.getStringExtra("fed"))
        // A real 600 ms pause, which looper idling does not provide, before the second tap.
        Thread.sleep(600)
        row(a, 1).findViewById<View>(R.id.selector).performClick()
        assertNotNull(shadowOf(a).nextStartedActivity)
        // Two taps on the same article queue only one click and one impression.
        assertEquals(1, queued("recommendation_click").size)
        assertEquals(1, queued("recommendation_impression").size)
        // The article's tree text is written to the file "t" in filesDir.
        val tree = File(a.filesDir, "t")
        // Written on a thread of its own: wait for the whole text, not just the file.
        fun saved() = tree.exists() && tree.readText() == article.tree
        // Polls up to 100 times at 20 ms, about two seconds.
        repeat(100) { if (!saved()) Thread.sleep(20) }
        assertTrue(saved())
        // Coming back keeps the one strip; a strip swiped away comes back after the article.
        controller.pause().resume()
        assertEquals(page1, states(a))
        // Removes the strip row at position 2, so the next return from the article must put it
        // back.
        feed(a).onSwiped(2)
        Thread.sleep(600)
        row(a, 1).findViewById<View>(R.id.selector).performClick()
        controller.pause().resume()
        assertEquals(page1, states(a))
        // The strip's payload is the same article object that was tapped.
        assertSame(article, feed(a).items[2].payload)
        // Lets the rebuilt strip bind its nested rows before its first entry is tapped.
        Thread.sleep(600); idle()
        val strip = row(a, 2).findViewById<RecyclerView>(R.id.recycler_view)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selector).performClick()
        intent = shadowOf(a).nextStartedActivity
        assertEquals("r1", intent.getParcelableExtra<Article>("art")!!.articleId)
        // An article opened from the strip reports the feed "recommendSimilar" instead of
        // "recommend".
        assertEquals("recommendSimilar", intent.getStringExtra("fed"))
    }

    @Test fun recreateKeepsTimeAndArticlesWithoutSplash() {
        val a = start()
        val time = a.lastUpdateTime
        controller.recreate()
        val b = controller.get()
        // No await: the new instance must already be idle, with its rows restored rather than
        // loaded again.
        idle(1000)
        assertNotSame(a, b)
        // An unchanged lastUpdateTime shows that the recreated activity ran no new load.
        assertEquals(time, b.lastUpdateTime)
        assertEquals(ids(a), ids(b))
        assertEquals(page1, states(b))
        assertNull(b.supportFragmentManager.findFragmentByTag("fr_spl"))
        assertFalse(b.isLoading)
    }

    @Test fun reloadButtonFollowsScrollAndRowsSnapToTop() {
        val a = start()
        val fab = a.findViewById<ReloadFab>(R.id.reloadFab)
        val rv = rv(a)
        // Scrolling down 1000 px hides the reload button.
        rv.scrollBy(0, 1000); idle(500)
        assertEquals(View.GONE, fab.visibility)
        // Scrolling back up by initialPaddingStart plus 10 px shows it again.
        rv.scrollBy(0, -fab.initialPaddingStart - 10); idle(500)
        assertEquals(View.VISIBLE, fab.visibility)
        rv.scrollBy(0, 100); idle(1000)
        assertEquals(View.GONE, fab.visibility)
        // Snapping: the snap view's distance is its top minus the list's top padding.
        val snap = rv.onFlingListener as CenterSnapHelper
        rv.scrollBy(0, 37); idle()
        val view = snap.findSnapView(a.layoutManager)!!
        // Index 1 is the vertical distance: a snap view whose top is 140 in a list with 100 px top
        // padding gives 40.
        assertEquals(view.top - rv.paddingTop, snap.calculateDistanceToFinalSnap(a.layoutManager, view)!![1])
        assertTrue(rv.fling(0, 4000)); idle(3000)
        // After a fling settles, the snapped row sits exactly at the padded top.
        assertEquals(0, snap.calculateDistanceToFinalSnap(a.layoutManager, snap.findSnapView(a.layoutManager)!!)!![1])
        // A smooth scroll reaches a row above the visible ones and leaves it at the top.
        rv.smoothScrollToPosition(1); idle(3000)
        assertEquals(1, a.layoutManager.findFirstVisibleItemPosition())
        assertEquals(rv.paddingTop, a.layoutManager.findViewByPosition(1)!!.top)
        // With cell size 0 in key "7", a new activity attaches no snap helper at all.
        prefs().edit().putInt("7", 0).commit()
        val b = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertNull(rv(b).onFlingListener)
    }
}
