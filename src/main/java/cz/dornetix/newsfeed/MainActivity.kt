/*
 * Runs the home feed screen: it loads recommended articles, shows them in a RecyclerView through
 * the inner FeedAdapter, and reports reading time, clicks and dismissals to the shared report
 * manager and Firebase Analytics. loadData sets isLoading and runs updateRecommendations on the IO
 * dispatcher. onDataLoaded takes a response and its articles and either passes them to
 * FeedAdapter.setArticles or shows the failure as a snackbar, a full-screen empty view or an error
 * row. The adapter keeps two lists: articles, and the row list items. setArticles rebuilds items
 * from articles, while the other adapter methods edit items in place. Lifecycle callbacks drive
 * the report manager: onResume starts a RefreshTask timer, onPause cancels it and records
 * impressions, and onStop flushes it.
 */
package cz.dornetix.newsfeed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import recycler.CenterSnapHelper
import recycler.LoadMoreAdapter
import recycler.SwipeDismissCallback
import app.analytics.AnalyticsTracker
import app.analytics.RefreshTask
import app.analytics.SnackbarHelper
import app.article.Article
import app.article.ArticleRef as Message
import app.article.ResultHolder
import app.article.TrackingEvent
import app.feed.ArticleButtonViewHolder
import app.feed.ArticleViewHolder
import app.feed.PlaceholderViewHolder
import app.feed.RelatedArticleViewHolder
import app.feed.RelatedArticlesViewHolder
import app.feed.SettingsViewHolder
import ads.internal.DataResponse
import app.splash.BottomSheetFragment
import app.splash.SplashFragment
import app.ui.decor.ReloadFabScrollListener
import article.listeners.RefreshClickListener
import article.listeners.updateRecommendations
import com.google.firebase.analytics.FirebaseAnalytics
import consent.AndroidUtils
import cz.dornetix.newsfeed.ui.EmptyView
import cz.dornetix.newsfeed.ui.ReloadFab
import cz.dornetix.newsfeed.util.SmoothScrollLinearLayoutManager
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the listener for the feed header's bookmarks and settings actions, and as the fade
 * host for bottom sheets by returning the two views they fade.
 */
class MainActivity : BaseActivity(), SettingsViewHolder.SettingsActionListener, BottomSheetFragment.FadeHost {
    /**
     * Holds views looked up by id through findViewCached; ids whose lookup returned null are never
     * stored, so they are looked up again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    lateinit var layoutManager: SmoothScrollLinearLayoutManager
    private lateinit var snapHelper: CenterSnapHelper
    /**
     * Index into the placeholder tables and the layout passed to each new article holder; read
     * from key "7" of the "feed" preferences with default 2, and it must stay within 0..2 or
     * showPlaceholder's array lookups throw.
     */
    private var layoutType: Int = 2
    /**
     * Coroutines started here begin on the main dispatcher; loadData moves only the updater call
     * onto IO.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private lateinit var emptyView: EmptyView
    private lateinit var placeholderView: View
    private val adapter = FeedAdapter()

    /**
     * Wall-clock time in ms of the last load that returned articles; 0 means nothing has loaded
     * yet, which is when placeholders are shown. Saved under "tim" across recreation.
     */
    var lastUpdateTime: Long = 0

    /**
     * Guards loadData so a second call is ignored while one load is still running.
     */
    var isLoading = false

    // Set when loading more failed; a reconnection then retries the load
    var retryPending = false

    /**
     * Applies a load result in one of three ways. A successful response shows the list, or the
     * feed-end row if there are no articles. A failed refresh shows a snackbar when rows exist, or
     * else the full-screen empty view. A failed load-more adds an error row and sets retryPending.
     * Each error case logs an "error_message" event.
     */
    fun onDataLoaded(response: DataResponse<*>, articles: ArrayList<Article>, refresh: Boolean) {
        // Holds the App.instance monitor for the whole update, so other code locking the same
        // object waits until views and adapter agree.
        synchronized(App.instance) {
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = false
            hidePlaceholder()
            val fab = findViewCached<ReloadFab>(R.id.reloadFab)!!
            // The fab is only reactivated half a second after a result. If it has no handler, for
            // example because it is not attached, the reactivation is skipped.
            fab.handler?.postDelayed({ fab.active = true }, 500L)

            if (response.isSuccess()) {
                findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                retryPending = false
                if (articles.size > 0) {
                    // The refresh flag is the reset flag. A refresh replaces the adapter's
                    // articles, while a load-more page is appended after them.
                    adapter.setArticles(articles, refresh)
                    lastUpdateTime = System.currentTimeMillis()
                } else {
                    // A successful but empty page ends the feed: the trailing load-more or error
                    // row is replaced by the end message, and canLoadMore turns false.
                    adapter.showFeedEnd()
                    val event = Bundle().apply {
                        putString("type", "feed_end")
                    }
                    FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("error_message", event)
                }
            } else if (refresh) {
                retryPending = false
                if (adapter.itemCount > 0) {
                    // Status -3 is the only code given the no-connection wording; every other
                    // failing status uses the generic error text.
                    val res = if (response.status == -3) R.string.error_no_connection else R.string.error_unknown
                    val message = App.AppAccessor.dataManager.context.getString(res)
                    SnackbarHelper.showSnackbar(message, findViewCached<CoordinatorLayout>(R.id.coordinatorSnackbar)!!, listener = null)
                } else {
                    if (response.status == -3) {
                        emptyView.showNoConnection()
                    } else {
                        emptyView.findViewById<TextView>(R.id.titleView).setText(R.string.error_common_title)
                        emptyView.findViewById<TextView>(R.id.textView).setText(R.string.error_common_text)
                        emptyView.findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_error)
                        // Lets the empty view's button be tapped again after refreshManually
                        // disabled it.
                        emptyView.buttonEnabled = true
                    }
                    findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE

                    val event = Bundle().apply {
                        if (response.status == -3) {
                            putString("type", "no_connection")
                        } else {
                            putString("type", "general")
                        }
                    }
                    FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("error_message", event)
                }
            } else {
                adapter.showError(response.status, response.key)
                retryPending = true
                val event = Bundle().apply {
                    if (response.status == -3) {
                        putString("type", "no_connection")
                    } else {
                        putString("type", "general")
                    }
                }
                FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("error_message", event)
            }
        }
    }

    /**
     * Reloads from the top only when more than 10 minutes (600000 ms) have passed since
     * lastUpdateTime. For example, 540000 ms does nothing, while 660000 ms reloads. The "refresh"
     * event is logged even if loadData then returns early because a load is already running.
     */
    private fun refreshIfStale(reconnected: Boolean) {
        if (System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 10) {
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = true
            findViewCached<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
            findViewCached<ReloadFab>(R.id.reloadFab)!!.run {
                initialWidth = 0
                initialHeight = 0
                reset()
            }
            // The fab stays inactive until onDataLoaded turns it back on.
            findViewCached<ReloadFab>(R.id.reloadFab)!!.active = false
            loadData(true)

            val tracker = if (reconnected) AnalyticsTracker.LoadTrigger.reconnection else AnalyticsTracker.LoadTrigger.auto

            val event = Bundle().apply {
                putString("type", tracker.name)
            }
            FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("refresh", event)
        }
    }

    /**
     * Forces the same reload steps as refreshIfStale without the age check, and first disables the
     * empty view's button so it cannot start a second load.
     */
    fun refreshManually() {
        emptyView.buttonEnabled = false
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = true
        findViewCached<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
        findViewCached<ReloadFab>(R.id.reloadFab)!!.run {
            initialWidth = 0
            initialHeight = 0
            reset()
        }
        findViewCached<ReloadFab>(R.id.reloadFab)!!.active = false
        loadData(true)

        val event = Bundle().apply {
            putString("type", "manual")
        }
        FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("refresh", event)
    }

    /**
     * Replaces the list, fab and empty view with skeleton rows matching the current layoutType.
     */
    private fun showPlaceholder() {
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.visibility = View.GONE
        placeholderView.visibility = View.VISIBLE
        findViewCached<ReloadFab>(R.id.reloadFab)!!.visibility = View.GONE
        emptyView.visibility = View.GONE
        val inflater = LayoutInflater.from(this)
        // layoutType 0 gives 5 small rows, 1 gives 3 medium rows, and 2 gives 2 large rows.
        val rows = intArrayOf(5, 3, 2)[layoutType]
        val layout = intArrayOf(
            R.layout.cell_placeholder_small,
            R.layout.cell_placeholder_medium,
            R.layout.cell_placeholder_large
        )[layoutType]
        val parent = placeholderView.findViewById<LinearLayout>(R.id.placeholder_view_content)
        // Clears earlier skeleton rows, so calling this twice (onCreate can do so) does not stack
        // them.
        parent.removeAllViews()
        for (row in 0 until rows) {
            val cell = inflater.inflate(layout, parent, false)
            parent.addView(cell)
            val image = cell.findViewById<View>(R.id.imagePlaceholder)
            if (image != null) {
                val screenWidth = AndroidUtils.getMinScreenSize(this)
                // Measures the cell at exactly the smaller screen dimension with an unspecified
                // height spec (0), so the image width is known before layout. The image height is
                // then 60% of that width; for example, a 1080 px measured width gives 648 px.
                cell.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0)
                image.layoutParams.height = (image.measuredWidth * 0.6f).toInt()
            }
        }
    }

    /**
     * Hides the placeholder and also detaches it from its parent. onLayoutReady still sets padding
     * on the detached view through this reference.
     */
    private fun hidePlaceholder() {
        placeholderView.visibility = View.GONE
        (placeholderView.parent as? ViewGroup)?.removeView(placeholderView)
    }

    /**
     * Starts at most one load at a time. A refresh also clears retryPending, so a reconnection
     * during or after the refresh does not repeat an old load-more.
     */
    fun loadData(refresh: Boolean) {
        if (isLoading) {
            return
        }
        // Cleared by updateRecommendations together with the result callback.
        isLoading = true
        if (refresh) {
            retryPending = false
        }
        scope.launch {
            // The updater runs on the IO dispatcher, so whatever it does stays off the main
            // thread.
            withContext(Dispatchers.IO) {
                updateRecommendations(refresh, this@MainActivity)
            }
        }
    }

    /**
     * Only reconnection matters: a pending failed load-more is retried first; otherwise the feed
     * reloads if it is older than 10 minutes, logged as a reconnection trigger.
     */
    override fun onConnectivityChanged(connected: Boolean) {
        if (connected) {
            if (retryPending) {
                loadData(false)
            } else {
                refreshIfStale(true)
            }
        }
    }

    /**
     * Center snapping is attached only when key "9" is true (default true) and the layout index
     * "7" is not 0. Layout 0 always scrolls freely, and null detaches any earlier attachment.
     */
    private fun updateSnapHelper() {
        if (getSharedPreferences("feed", MODE_PRIVATE).getBoolean("9", true) &&
            getSharedPreferences("feed", MODE_PRIVATE).getInt("7", 2) != 0
        ) {
            snapHelper.attachToRecyclerView(findViewCached(R.id.recyclerView))
        } else {
            snapHelper.attachToRecyclerView(null)
        }
    }

    /**
     * Does nothing if the stored layout index is unchanged. Otherwise it reassigns the same
     * adapter, which makes RecyclerView drop its current rows and build new ones through
     * onCreateViewHolder, which reads layoutType.
     */
    private fun updateLayoutType() {
        val value = getSharedPreferences("feed", Activity.MODE_PRIVATE).getInt("7", 2)
        if (value != layoutType) {
            layoutType = value
            findViewCached<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        }
    }

    /**
     * Logs a home-page screen view whenever any bottom sheet closes, because the feed becomes
     * visible again. Only the settings sheet (tag "fr_sett") causes snapping and layout to be
     * re-read.
     */
    override fun dismiss(fragment: BottomSheetFragment) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, AnalyticsTracker.ScreenName.HomePage.name)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, null)
        }
        FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        if (fragment.tag == "fr_sett") {
            updateSnapHelper()
            updateLayoutType()
        }
    }

    /**
     * The view returned here is the same one onSettingsClick fades in before showing the sheet.
     */
    override fun getBackgroundView(): View? {
        return findViewCached<View>(R.id.navigationBarBackground)
    }

    override fun getPanelView(): View? {
        return findViewCached<View>(R.id.bottomSheetFadeView)
    }

    /**
     * Opens bookmarks with request code 1 unless a tap was accepted less than 500 ms ago or the
     * activity is finishing.
     */
    override fun onBookmarksClick() {
        if (canProcessAction(this)) {
            val intent = Intent(this@MainActivity, BookmarksActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Passes the settings layout id and the "fr_sett" tag to the sheet through its arguments, then
     * fades in the navigation bar background behind it.
     */
    override fun onSettingsClick() {
        val args = Bundle().apply {
            val layout = R.layout.fragment_settings
            val tag = "fr_sett"

            putInt("pm_lid", layout)
            putString("pm_ftg", tag)
        }
        val fragment = BottomSheetFragment()
        fragment.arguments = args
        fragment.show(supportFragmentManager, "fr_sett")
        findViewCached<View>(R.id.navigationBarBackground)!!.visibility = View.VISIBLE
        findViewCached<View>(R.id.navigationBarBackground)!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
    }

    /**
     * Ignores the request and result codes and reacts only to an "aid" extra. Every article with
     * that id re-reads its saved state, so duplicates stay consistent. Only visible rows are then
     * refreshed; off-screen rows read the new flag when they are bound again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val aid = data?.getStringExtra("aid")
        if (aid != null) {
            for (article in adapter.articles) {
                if (aid == article.articleId) {
                    article.bookmarked = App.AppAccessor.dataManager.isArticleSaved(article)
                }
            }
            adapter.updateVisibleItems()
        }
    }

    /**
     * Sets up theme, views, scrolling, snapping, fab geometry, swipe-to-dismiss and the settings
     * receiver, then either restores the saved feed or shows the splash on a fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView to affect the inflated
        // layout.
        setTheme(R.style.AppTheme)
        SnackbarHelper.applyNightMode(this)

        // The configuration is restored after a WebView has been created
        val config = resources.configuration
        val newConfig = Configuration(config)
        try {
            // Any exception from creating the WebView is swallowed, so the configuration copy is
            // still reapplied.
            WebView(this)
        } catch (err: Exception) {
        }
        resources.updateConfiguration(newConfig, null)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Read before the adapter is attached below, so the first article holders use the stored
        // layout.
        layoutType = getSharedPreferences("feed", MODE_PRIVATE).getInt("7", 2)

        emptyView = findViewById<EmptyView>(R.id.empty_view)
        placeholderView = findViewById<View>(R.id.placeholder_view)

        setFullScreen(findViewById(R.id.activity_main))

        // The empty view's button only reloads if the data is older than 10 minutes, logged as a
        // reconnection trigger.
        emptyView.setClickListener(View.OnClickListener {
            refreshIfStale(true)
        })
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.setColorSchemeResources(R.color.accent)
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.setOnRefreshListener {
            refreshManually()
        }
        layoutManager = SmoothScrollLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewCached<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
        findViewCached<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        findViewCached<RecyclerView>(R.id.recyclerView)!!.adapter = adapter

        snapHelper = CenterSnapHelper(layoutManager)
        // Snapping needs snapHelper to exist first, which is why this comes after its creation.
        updateSnapHelper()
        val params = findViewCached<ReloadFab>(R.id.reloadFab)!!.layoutParams as ViewGroup.MarginLayoutParams
        // Temporary margin from the system navigation bar height; onLayoutReady later recomputes
        // it from App.instance.navBarHeight.
        params.bottomMargin = (resources.getDimension(R.dimen.margin_16) + AndroidUtils.getNavigationBarHeight(this)).toInt()
        findViewCached<ReloadFab>(R.id.reloadFab)!!.run {
            // These values derive from screen height; for example, a 2000 px screen gives a start
            // padding of 500 px and an initial margin of 1400 px.
            initialPaddingStart = AndroidUtils.getScreenHeight(context) / 4
            initialPaddingEnd = context.resources.getDimension(R.dimen.margin_8).toInt()
            initialMargin = (AndroidUtils.getScreenHeight(context) * 0.7).toInt()
            reset()
        }
        findViewCached<RecyclerView>(R.id.recyclerView)!!.addOnScrollListener(ReloadFabScrollListener(findViewCached<ReloadFab>(R.id.reloadFab)!!))

        findViewCached<ReloadFab>(R.id.reloadFab)!!.setOnClickListener(RefreshClickListener(this, 1))
        val callback = SwipeDismissCallback(0, ItemTouchHelper.RIGHT)
        // Swipes reported by the callback go to FeedAdapter.onSwiped.
        callback.listener = adapter
        ItemTouchHelper(callback).attachToRecyclerView(findViewCached<RecyclerView>(R.id.recyclerView))

        if (savedInstanceState != null) {
            // Both keys match what onSaveInstanceState writes; a missing "tim" reads as 0.
            lastUpdateTime = savedInstanceState.getLong("tim")

            if (lastUpdateTime == 0L) {
                showPlaceholder()
            }
            val articles = mutableListOf<Article>()
            val array = savedInstanceState.getParcelableArray("art")
            // Entries that are not Article instances are skipped, and a missing array yields an
            // empty list.
            array?.forEach {
                if (it is Article) {
                    articles.add(it)
                }
            }
            // With reset false the restored articles are appended to the adapter's fresh empty
            // list. An empty restore leaves canLoadMore false.
            adapter.setArticles(ArrayList(articles), false)
        }

        else {
            // The splash is added only on a fresh start, never after recreation.
            val fragment = SplashFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.activity_main, fragment, "fr_spl")
            transaction.commit()
        }

        // Covers both a fresh start and a restore that had never loaded. The restore branch may
        // already have called showPlaceholder, which is harmless because it clears old rows first.
        if (lastUpdateTime == 0L) {
            showPlaceholder()
        }

        // A settings broadcast rebuilds rows only if the stored layout index changed; snapping is
        // not updated on this path.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateLayoutType()
            }
        }
        val settingsIntent = IntentFilter(getString(R.string.settings_broadcast_event))
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, settingsIntent)
        settingsReceiver = receiver

        // Writes 3 under key "4" on every creation; apply() saves asynchronously.
        with(getSharedPreferences("feed", MODE_PRIVATE).edit()) {
            putInt("4", 3)
            apply()
        }
    }

    /**
     * Kept so onDestroy can unregister the exact receiver object registered in onCreate.
     */
    private var settingsReceiver: BroadcastReceiver? = null

    override fun onDestroy() {
        super.onDestroy()

        val receiver = settingsReceiver
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        }
    }

    /**
     * Stops the periodic task first, then under the manager's lock adds the running read time to
     * each tracked article. An impression is reported only for unpaused articles with at least
     * 3000 ms in total; for example, 3200 ms is reported and 2500 ms is not.
     */
    override fun onPause() {
        super.onPause()
        val manager = App.AppAccessor.reportManager
        manager.timer?.cancel()
        synchronized(manager.lock) {
            for (article in manager.articles) {
                article.updateReadTime()
                if (!article.paused && article.totalReadTime >= 3000L) {
                    manager.trackImpression(article)
                }
            }
        }
    }

    /**
     * Logs the screen view, restarts tracking, reloads if stale and refreshes bookmarks. If the
     * user came back from an article with related items, that article's related strip is inserted
     * below it.
     */
    override fun onResume() {
        super.onResume()

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, AnalyticsTracker.ScreenName.HomePage.name)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, null)
        }
        FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        val manager = App.AppAccessor.reportManager
        // Cancels any earlier timer first, so the manager never keeps two tasks running. The new
        // task runs immediately and then every 10000 ms.
        manager.timer?.cancel()
        val timer = Timer()
        manager.timer = timer
        timer.scheduleAtFixedRate(RefreshTask(manager), 0L, 10000L)

        // A normal return to the screen is logged as an automatic refresh if the feed has gone
        // stale.
        refreshIfStale(false)

        adapter.updateVisibleItems()
        // Inside this inline run block, return leaves onResume itself. An article without related
        // items therefore keeps pendingArticle set, and this is the last step anyway.
        adapter.pendingArticle?.run {
            if (related.isNullOrEmpty()) {
                return
            }

            val pending = this
            adapter.pendingArticle = null

            var position = -1
            for (index in 0 until adapter.items.size) {
                val item = adapter.items[index]
                // Only rows of type 0 carry an Article payload, so other rows are skipped before
                // the cast.
                if (item.state == 0) {
                    val article = item.payload as Article
                    if (pending.articleId == article.articleId) {
                        position = index
                        break
                    }
                }
            }
            // A row that already shows its strip keeps that one.
            if (position >= 0 && adapter.items.getOrNull(position + 1)?.state != 1) {
                adapter.items.add(position + 1, ResultHolder(1, pending))
                adapter.notifyItemInserted(position + 1)
            }
        }
    }

    /**
     * Stores the last-update time and all articles under the keys onCreate reads back. Error, end
     * and related rows are rebuilt rather than saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("tim", lastUpdateTime)
        outState.putParcelableArray("art", adapter.articles.toTypedArray())

        super.onSaveInstanceState(outState)
    }

    /**
     * Pushes queued tracking data whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        App.AppAccessor.reportManager.flush()
    }

    fun onPositionChanged(position: Int) {

    }

    /**
     * Applies the system bar sizes from App.instance as padding and margins, so the list,
     * placeholder, fab and snackbar area clear the status and navigation bars.
     */
    override fun onLayoutReady() {
        // Status bar override
        findViewCached<View>(R.id.statusBar)!!.layoutParams.height = App.instance.statusBarHeight
        findViewCached<FrameLayout>(R.id.navigationBar)!!.layoutParams.height = App.instance.navBarHeight
        findViewCached<RecyclerView>(R.id.recyclerView)!!.setPadding(0, App.instance.statusBarHeight, 0, App.instance.navBarHeight)
        placeholderView.setPadding(0, App.instance.statusBarHeight, 0, App.instance.navBarHeight)

        val params = findViewCached<ReloadFab>(R.id.reloadFab)!!.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = (resources.getDimension(R.dimen.margin_16) + App.instance.navBarHeight).toInt()

        val params2 = findViewCached<CoordinatorLayout>(R.id.coordinatorSnackbar)!!.layoutParams as ViewGroup.MarginLayoutParams
        params2.bottomMargin = App.instance.navBarHeight

        // Pull-to-refresh triggers after dragging the status bar height.
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.setDistanceToTriggerSync(App.instance.statusBarHeight)
    }

    /**
     * Returns the view for the given id, caching it on first success. The cast is unchecked, so
     * asking for the wrong type fails only where the caller uses the result.
     */
    private fun <T : View?> findViewCached(@IdRes id: Int): T? {
        var view = viewCache[id]
        if(view == null) {
            view = findViewById(id)
            if(view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    // Item types: 0 article, 1 related strip, 101 load more, 102 message, 103 header
    inner class FeedAdapter :
        LoadMoreAdapter(),
        ArticleViewHolder.ArticleClickListener,
        RelatedArticleViewHolder.RelatedArticleClickListener,
        ArticleButtonViewHolder.ButtonClickListener,
        SwipeDismissCallback.OnSwipedListener
    {
        // Gives code holding the adapter a way to reach its enclosing activity.
        val activity: MainActivity get() = this@MainActivity

        // The article last opened from the main list; onResume uses it to insert its related
        // strip, and a related-article click clears it.
        var pendingArticle: Article? = null

        // articles holds the loaded Article objects. items holds the rows shown, each a
        // ResultHolder whose state is the view type.
        var articles = ArrayList<Article>()
        var items = ArrayList<ResultHolder>()

        // Flushes the report manager, then under its lock replaces or extends the tracked
        // articles. After that it rebuilds every row from articles.
        fun setArticles(list: ArrayList<Article>, reset: Boolean) {
            val manager = App.AppAccessor.reportManager
            manager.flush()
            synchronized(manager.lock) {
                if (reset) {
                    manager.articles.removeAllElements()
                }
                manager.articles.addAll(list)
            }

            // A reset with an empty list keeps the current articles and appends nothing; a
            // non-empty reset adopts the caller's list object itself.
            if (reset && list.size > 0) {
                articles = list
            } else {
                articles.addAll(list)
            }
            // For example, two articles where only the first has related items give the rows 103,
            // 0, 1, 0, 101, the last only if this page was non-empty.
            val result = ArrayList<ResultHolder>()
            if (articles.size > 0) {
                result.add(ResultHolder(103))
            }
            for (article in articles) {
                result.add(ResultHolder(0, article))
                if (!article.related.isNullOrEmpty()) {
                    result.add(ResultHolder(1, article))
                }
            }
            if (list.size > 0) {
                result.add(ResultHolder(101))
            }
            loading = false
            // An empty page stops further load-more requests.
            canLoadMore = list.size > 0

            items = result
            notifyDataSetChanged()
        }

        // Re-reads the saved flag of the pending article, then asks each visible article holder to
        // refresh its bookmark view. Rows outside the visible range are left alone.
        fun updateVisibleItems() {
            pendingArticle?.run {
                this@run.bookmarked = App.AppAccessor.dataManager.isArticleSaved(this@run)
            }
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()

            for (position in firstPosition..lastPosition) {
                val holder = findViewCached<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(position)
                if (holder is ArticleViewHolder) {
                    holder.updateBookmark(null)
                }
            }
        }

        fun showFeedEnd() {
            // A trailing load-more or error row is replaced by the end message; code -100 hides its
            // button when bound.
            canLoadMore = false
            loading = false

            // For example, rows 103, 0, 101 become 103, 0, 102 holding the feed-end message.
            val last = if (items.isEmpty()) {
                null
            } else {
                items.last()
            }
            if (last != null && (last.state == 101 || last.state == 102)) {
                items.remove(last)
            }
            val message = Message(
                -100,
                this@MainActivity.getString(R.string.feed_end_title),
                this@MainActivity.getString(R.string.feed_end_text),
                null,
                R.drawable.ic_feed_end
            )

            items.add(ResultHolder(102, message))
            notifyDataSetChanged()
        }

        // Same trailing-row replacement as showFeedEnd. The message uses the offline title, text
        // and icon for code -3 and the generic error ones otherwise, and keeps the code so bind
        // shows the retry button.
        fun showError(code: Int, reason: String?) {
            canLoadMore = false
            loading = false

            val last = if (items.isEmpty()) {
                null
            } else {
                items.last()
            }
            // Both checks test the same last row, so at most one row is removed.
            if (last != null) {
                if (last.state == 101) {
                    items.remove(last)
                }
                if (last.state == 102) {
                    items.remove(last)
                }
            }
            val message = if (code == -3) {
                Message(
                    code,
                    App.instance.getString(R.string.error_no_connection_title),
                    App.instance.getString(R.string.error_no_connection_text_short),
                    null,
                    R.drawable.ic_offline
                )
            } else {
                Message(
                    code,
                    App.instance.getString(R.string.error_common_title),
                    App.instance.getString(R.string.error_common_text_short),
                    null,
                    R.drawable.ic_error
                )
            }

            items.add(ResultHolder(102, message))
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        // A row's state is its view type, so the numbers in items must match the cases in
        // onCreateViewHolder.
        override fun getItemViewType(position: Int): Int {
            return items[position].state
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    val inflater = LayoutInflater.from(parent.context)
                    // New article holders take the current layoutType; rows keep their old layout
                    // until the adapter is reassigned.
                    val holder = ArticleViewHolder.create(inflater, parent, AnalyticsTracker.ArticleSection.recommend, layoutType)
                    holder.clickListener = this
                    return holder
                }

                1 -> {
                    val inflater = LayoutInflater.from(parent.context)
                    val view = inflater.inflate(R.layout.cell_related_strip, parent, false)
                    val holder = RelatedArticlesViewHolder(view)
                    holder.listener = this
                    return holder
                }

                102 -> {
                    val inflater = LayoutInflater.from(parent.context)
                    val view = inflater.inflate(R.layout.cell_message, parent, false)
                    val holder = ArticleButtonViewHolder(view)
                    holder.listener = this
                    return holder
                }

                103 -> {
                    val inflater = LayoutInflater.from(parent.context)
                    val view = inflater.inflate(R.layout.cell_header, parent, false)
                    val holder = SettingsViewHolder(view)
                    // The header reports its bookmarks and settings taps to the activity, not to
                    // the adapter.
                    holder.listener = this@MainActivity
                    return holder
                }

                101 -> {
                    val inflater = LayoutInflater.from(parent.context)
                    val view = inflater.inflate(R.layout.cell_load_more, parent, false)

                    return PlaceholderViewHolder(view)
                }

                else -> {
                    return PlaceholderViewHolder(parent)
                }
            }
        }

        // Binds article, related-strip and message rows; load-more (101) and header (103) rows
        // need no data here.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
            val result = items[index]
            if (result.state == 0) {
                holder as ArticleViewHolder
                holder.bind(result.payload as Article)
            }
            if (result.state == 1) {
                holder as RelatedArticlesViewHolder
                val source = (result.payload as Article).related
                // A reused strip holder would otherwise keep the horizontal scroll offset of the
                // article it showed before.
                holder.recyclerView.scrollToPosition(0)

                source?.run {
                    holder.articles = this@run
                    holder.adapter.notifyDataSetChanged()
                }
            }
            if (result.state == 102) {
                holder as ArticleButtonViewHolder
                val message = result.payload as Message
                holder.article = message
                holder.titleView.text = message.label
                holder.textView.text = message.link
                holder.imageView.setImageResource(message.count)
                // The feed-end message (-100) has no retry button, while error messages show one.
                if (message.code == -100) {
                    holder.button.visibility = View.GONE
                } else {
                    holder.button.visibility = View.VISIBLE
                }
            }
        }

        // Starts timing an article when its row appears, unless the article is paused.
        // onViewDetachedFromWindow adds the time when the row goes away.
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            when (holder) {
                is ArticleViewHolder -> {
                    val result = items[holder.adapterPosition]
                    if (result.payload is Article) {
                        val article = result.payload as Article
                        if (!article.paused) {
                            article.startTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            when (holder) {
                is ArticleViewHolder -> {
                    // A row being removed can report an adapter position of -1 or one past the
                    // shrunken list, so the position is checked before indexing.
                    if (holder.adapterPosition >= 0 && holder.adapterPosition < items.size) {
                        val result = items[holder.adapterPosition]
                        if (result.payload is Article) {
                            val article = result.payload as Article
                            article.updateReadTime()
                        }
                    }
                }
            }
        }

        // Opens the article, tracks an impression, and sends a "recommendation_click" event only
        // on the first click. The article's tree is saved on a separate thread to keep that work
        // off the main thread.
        override fun onArticleClick(article: Article, holder: ArticleViewHolder) {
            val activity: Activity = this@MainActivity
            if (canProcessAction(activity)) {
                // Remembered so onResume can insert this article's related strip after the user
                // returns.
                pendingArticle = article
                ArticleActivity.start(article, AnalyticsTracker.ArticleSection.recommend, activity)
                App.AppAccessor.reportManager.trackImpression(article)

                val manager = App.AppAccessor.reportManager
                if (!article.clicked) {
                    article.clicked = true
                    val data = App.AppAccessor.reportManager.buildArticleJson(article)
                    data.put("slate_position", article.position)
                    // Both positions are taken from article.position.
                    data.put("final_position", article.position)
                    manager.enqueue(TrackingEvent("recommendation_click", data))
                }

                Thread {
                    App.AppAccessor.dataManager.saveRecommendTree(article.tree)
                }.start()
            }
        }

        override fun onArticleClick(article: Article, holder: RelatedArticleViewHolder) {
            val activity: Activity = this@MainActivity
            if (canProcessAction(activity)) {
                // Clearing the pending article means returning from a related article inserts no
                // strip.
                pendingArticle = null
                ArticleActivity.start(article, AnalyticsTracker.ArticleSection.recommendSimilar, activity)
            }
        }

        // Every message button retries a load-more; the feed-end row hides its button, so only
        // error rows reach here.
        override fun onButtonClick(message: Message, holder: ArticleButtonViewHolder) {
            loadData(false)
        }

        // For an article row, removes the first matching article from articles, then reports
        // negative feedback as a -1 "recommendation_feedback" event, a Firebase "article_feedback"
        // event and a dismiss. Whatever its type, the swiped row is then removed from items.
        override fun onSwiped(adapterPosition: Int) {
            val result = items[adapterPosition]

            if (result.state == 0) {
                val article = result.payload as Article

                // Remove from API list
                val iterator = articles.iterator()
                while(iterator.hasNext()) {
                    val other = iterator.next()
                    if(other.articleId == article.articleId) {
                        iterator.remove()
                        break
                    }
                }

                val manager = App.AppAccessor.reportManager
                val data = App.AppAccessor.reportManager.buildArticleJson(article)
                data.put("value", -1)
                manager.enqueue(TrackingEvent("recommendation_feedback", data))

                // Report dismiss event
                val event = Bundle().apply {
                    var guid = article.articleId
                    // Ids longer than 100 characters are cut to the first 100; for example, a
                    // 130-character id is logged as its first 100 characters.
                    if (guid != null && guid.length > 100) {
                        guid = guid.substring(0, 100)
                    }
                    putString("guid", guid)
                    putString("magazine", article.magazineName)
                    putString("type", "negative")
                }
                FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("article_feedback", event)
                App.AppAccessor.reportManager.trackDismiss(article)
            }

            // Refers to this same adapter instance.
            val feed = this@MainActivity.adapter
            feed.items.removeAt(adapterPosition)
            feed.notifyItemRemoved(adapterPosition)
        }
    }
}

// Refuses actions while finishing and repeated actions within 500 ms
private fun canProcessAction(activity: Activity): Boolean {
    if (activity.isFinishing) {
        return false
    }
    // The timestamp lives in SnackbarHelper, so the 500 ms window is shared by every caller, and
    // only accepted actions move it. For example, taps at 0, 300 and 600 ms give accept, refuse,
    // accept.
    if (System.currentTimeMillis() - SnackbarHelper.lastClickTime > 500L) {
        SnackbarHelper.lastClickTime = System.currentTimeMillis()
        return true
    }
    return false
}
