/*
 * Tests BookmarksActivity against bookmarks stored through the app's DataManager. open() builds a
 * new DataManager as an app start would, so the screen lists what was stored, then launches the
 * activity with a plain intent. The tests cover the list and its empty view, and opening an
 * article from a row with a guard against quick repeat taps. They also cover recolouring a row
 * from the article screen's result, and closing by the back button, system back, or a downward
 * drag at the top of the list. lastClickTime is reset before each test so that an earlier tap
 * cannot block the first one here.
 */
package cz.dornetix.newsfeed

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.analytics.DataManager
import app.analytics.SnackbarHelper
import app.article.Article
import app.feed.ArticleViewHolder
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.ui.DragRecyclerView
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarksActivityTest {
    @Before fun clear() {
        FirebaseAnalytics.events.clear()
        SnackbarHelper.lastClickTime = 0
    }

    private fun article(n: Int) = Article().apply { articleId = "id$n"; url = "https://news.example/$n"; title = "T$n"; magazineName = "M" }
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // An app start reads the bookmarks back; opened as the feed header opens it.
    private fun open(): BookmarksActivity {
        App.AppAccessor.instance.dataManager = DataManager(App.AppAccessor.instance)
        val intent = Intent(App.AppAccessor.instance, BookmarksActivity::class.java)
        return Robolectric.buildActivity(BookmarksActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun list(a: Activity) = a.findViewById<DragRecyclerView>(R.id.recyclerView)
    private fun row(a: Activity, i: Int) = list(a).findViewHolderForAdapterPosition(i) as ArticleViewHolder
    private fun tint(a: Activity, color: Int) = PorterDuffColorFilter(ContextCompat.getColor(a, color), PorterDuff.Mode.SRC_ATOP)

    @Test fun listsStoredBookmarksAndOpensArticleOnTapWithDoubleTapGuard() {
        App.AppAccessor.dataManager.setBookmark(article(1), true)
        App.AppAccessor.dataManager.setBookmark(article(2), true)
        val a = open()
        assertEquals(2, list(a).adapter!!.itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.empty_view).visibility)
        val selector = row(a, 1).itemView.findViewById<View>(R.id.selector)
        selector.performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, started.component!!.className)
        // Position 1 holds id1, the first bookmark stored, so the newer bookmark is listed above
        // it. Bookmarks opened from here log the feed as bookmarks.
        assertEquals("id1", started.getParcelableExtra<Article>("art")!!.articleId)
        assertEquals("bookmarks", started.getStringExtra("fed"))
        selector.performClick()
        // A second tap right after the first is ignored, so nothing is started.
        assertNull(shadowOf(a).nextStartedActivity)
        // Both the wall clock and the looper advance 510 ms, after which the same tap is accepted
        // again.
        Thread.sleep(510)
        idle(510)
        selector.performClick()
        assertEquals("id1", shadowOf(a).nextStartedActivity.getParcelableExtra<Article>("art")!!.articleId)
        // The article screen removed the bookmark: its result recolours the row.
        App.AppAccessor.dataManager.setBookmark(article(1), false)
        // The bookmark is removed first, then the result with aid id1 is delivered, and row 1
        // turns back to the normal tint.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("aid", "id1"))
        idle()
        assertEquals(tint(a, R.color.bookmark_normal), row(a, 1).itemView.findViewById<ImageButton>(R.id.buttonBookmark).colorFilter)
    }

    @Test fun emptyViewShowsAndBackCloses() {
        val a = open()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.empty_view).visibility)
        // 400 ms of looper time lets the close finish before isFinishing is checked.
        a.findViewById<View>(R.id.buttonBack).performClick()
        idle(400)
        assertTrue(a.isFinishing)
        val b = open()
        b.onBackPressed()
        idle(400)
        assertTrue(b.isFinishing)
    }

    @Test fun downwardDragAtTopOfListCloses() {
        App.AppAccessor.dataManager.setBookmark(article(1), true)
        val a = open()
        val rv = list(a)
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float, dt: Long) = MotionEvent.obtain(t, t + dt, action, 100f, y, 0).also { rv.dispatchTouchEvent(it) }
        ev(MotionEvent.ACTION_DOWN, 20f, 0)
        // The finger moves 320 px down in 40 px steps, 300 ms apart. By then the panel is expected
        // at 200 px.
        for (i in 1..8) ev(MotionEvent.ACTION_MOVE, 20f + 40f * i, 300L * i)
        idle()
        assertEquals(200f, a.contentPanel.y, 1f)
        // Released after 2.7 s, this slow drag still closes the screen.
        ev(MotionEvent.ACTION_UP, 340f, 2700)
        idle(400)
        assertTrue(a.isFinishing)
    }
}
