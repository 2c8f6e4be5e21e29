/*
 * Exercises ArticleActivity the way the feed opens it. A host activity calls
 * ArticleActivity.start, and the intent it started for a result is built into the activity under
 * test. Robolectric's WebView shadow and its clients are then driven by hand instead of real page
 * loads. Tests cover the loaded URL, the close/back icon, the progress bar, offline handling, the
 * back button, the swipe-to-close gesture, and the share, browser and bookmark buttons. Each is
 * checked through the Firebase Analytics events it logs. closed() idles 400 ms and then requires
 * exactly one article_close event of the given type.
 */
package cz.dornetix.newsfeed

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsTracker.ArticleSection
import app.article.Article
import com.google.firebase.analytics.FirebaseAnalytics
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ArticleActivityTest {
    /**
     * 130 and 120 characters: longer than the 100 characters that the logged guid and url keep.
     */
    private val id = "g".repeat(130)
    private val url = "https://news.example/" + "p".repeat(120)

    @Before fun clear() = FirebaseAnalytics.events.clear()

    private fun article() = Article().apply { articleId = id; this.url = this@ArticleActivityTest.url; magazineName = "Mag" }

    private lateinit var controller: ActivityController<ArticleActivity>

    // Opened as the feed opens it.
    private fun open(): ArticleActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleActivity.start(article(), ArticleSection.recommend, host)
        val started = shadowOf(host).nextStartedActivityForResult
        // The feed opens articles with request code 1, and the article's result comes back to the
        // opener.
        assertEquals(1, started.requestCode)
        controller = Robolectric.buildActivity(ArticleActivity::class.java, started.intent)
        // The controller is kept so that recreate() acts on this same activity.
        return controller.setup().get().also { idle() }
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun events(name: String) = FirebaseAnalytics.events.filter { it.name == name }.map { it.params }
    private fun iconOf(a: Activity) = shadowOf(a.findViewById<ImageButton>(R.id.buttonBack).drawable).createdFromResId
    private fun closed(a: ArticleActivity, type: String): Bundle {
        idle(400)
        assertTrue(a.isFinishing)
        return events("article_close").single().also { assertEquals(type, it.getString("type")) }
    }

    @Test fun openLoadsPageAnimatesProgressAndChoosesIconFromHistory() {
        val service = TestService.start()
        try {
            val a = open()
            val wv = a.webView!!
            assertEquals(url, shadowOf(wv).lastLoadedUrl)
            assertTrue(wv.settings.userAgentString.endsWith(" NewsFeed mobile"))
            events("article_open").single().run {
                // Only the first 100 characters of the id are logged.
                assertEquals(id.take(100), getString("guid"))
                assertEquals("recommend", getString("feed"))
            }
            // Close icon on the first page, even with history.
            val client = shadowOf(wv).webViewClient
            shadowOf(wv).pushEntryToHistory("https://news.example/r")
            shadowOf(wv).pushEntryToHistory(url)
            client.onPageStarted(wv, url, null)
            assertEquals(R.drawable.ic_close, iconOf(a))
            client.onPageFinished(wv, url)
            assertEquals(R.drawable.ic_close, iconOf(a))
            shadowOf(wv).pushEntryToHistory(url)
            shadowOf(wv).pushEntryToHistory("$url/2")
            client.onPageStarted(wv, "$url/2", null)
            assertEquals(R.drawable.ic_back, iconOf(a))
            // A load stopped part way leaves the bar showing; a whole load hides it.
            val bar = a.findViewById<ProgressBar>(R.id.webViewProgress)
            val chrome = shadowOf(wv).webChromeClient
            // 40 % progress shows as 4000, a hundred times the percentage. The 1100 ms of looper
            // time lets the bar's animation finish.
            chrome.onProgressChanged(wv, 40)
            idle(1100)
            assertEquals(4000, bar.progress)
            assertEquals(View.VISIBLE, bar.visibility)
            chrome.onProgressChanged(wv, 100)
            client.onPageFinished(wv, "$url/2")
            idle(1100)
            assertEquals(View.GONE, bar.visibility)
            fun visited() = service.events().any { it.contains("\"visit\"") }
            // Up to 100 checks, 50 ms apart, about five seconds, for the visit sent in the
            // background.
            for (i in 0 until 100) if (!visited()) Thread.sleep(50)
            assertTrue(visited())
            a.onBackPressed()
            // The duration comes from the real clock, so only its sign is checked.
            assertTrue(closed(a, "back").getLong("duration_ms") >= 0)
        } finally {
            service.stop()
        }
    }

    @Test fun recreateLoadsThePageBeingRead() {
        // After recreation the page loaded last must come back, not the URL from the intent.
        open().webView!!.loadUrl("$url/2")
        controller.recreate()
        assertEquals("$url/2", shadowOf(controller.get().webView!!).lastLoadedUrl)
    }

    @Test fun offlineShowsNoConnectionAndOnlyThenReconnectionReloads() {
        val cm = ContextCompat.getSystemService(App.AppAccessor.instance, ConnectivityManager::class.java)!!
        shadowOf(cm).setActiveNetworkInfo(null)
        val a = open()
        // While offline no URL is loaded, and the no-connection view shows instead.
        assertNull(shadowOf(a.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, a.emptyViewContainer.visibility)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The broadcast is sent the way the platform sends it on reconnection. The activity then
        // loads the article's URL.
        a.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(url, shadowOf(a.webView).lastLoadedUrl)
        assertEquals(View.GONE, a.emptyViewContainer.visibility)
        // With a page showing, a network change leaves the reader where they are.
        shadowOf(a.webView).webViewClient.onPageStarted(a.webView, "$url/2", null)
        a.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(url, shadowOf(a.webView).lastLoadedUrl)
    }

    @Test fun backButtonStepsBackThenClosesAsCancel() {
        val a = open()
        val wv = a.webView!!
        shadowOf(wv).webViewClient.onPageFinished(wv, url)
        shadowOf(wv).pushEntryToHistory(url)
        // Two history entries let goBack run once.
        shadowOf(wv).pushEntryToHistory("https://news.example/next")
        val back = a.findViewById<View>(R.id.buttonBack)
        back.performClick()
        assertEquals(1, shadowOf(wv).goBackInvocations)
        idle(400)
        assertFalse(a.isFinishing)
        back.performClick()
        // With no step left, the second tap closes the screen instead of calling goBack, and the
        // close is logged as cancel.
        assertEquals(1, shadowOf(wv).goBackInvocations)
        closed(a, "cancel")
    }

    private fun drag(a: ArticleActivity, toY: Float, ms: Long) {
        val menu = a.findViewById<View>(R.id.articleMenu)
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float, dt: Long) = MotionEvent.obtain(t, t + dt, action, 150f, y, 0).also { menu.dispatchTouchEvent(it) }
        ev(MotionEvent.ACTION_DOWN, 10f, 0)
        // Four moves of a quarter of the distance each, at times ms·i/5, so the last move lands at
        // four fifths of ms and the up event at ms.
        for (i in 1..4) ev(MotionEvent.ACTION_MOVE, 10f + (toY - 10f) * i / 4, ms * i / 5)
        idle()
        assertEquals(toY - 10f, a.contentPanel.y, 1f) // the panel follows the finger
        ev(MotionEvent.ACTION_UP, toY, ms)
        idle()
    }

    @Test fun swipeFollowsFingerSnapsBackOrClosesPastThresholdOrOnFastFling() {
        val a = open()
        val height = a.resources.displayMetrics.heightPixels
        val dp = a.resources.displayMetrics.density
        // Below 30 % of the height and slower than 1 dp/ms: the panel snaps back.
        val short = height * 0.3f - 20f
        drag(a, short, ((short - 10f) / dp / 0.8f).toLong())
        idle(200)
        assertEquals(0f, a.contentPanel.y, 0f)
        assertFalse(a.isFinishing)
        // The same distance at 1 dp/ms or faster closes the screen.
        drag(a, short, ((short - 10f) / dp / 1.2f).toLong())
        closed(a, "swipe")
        // A slow drag past 30 % closes it too.
        val b = open()
        // Clears the first activity's article_close, so closed() finds only this one.
        clear()
        // A 2000 ms drag keeps the speed low, so only the distance past 30 % can close the screen.
        drag(b, height * 0.3f + 30f, 2000)
        closed(b, "swipe")
    }

    @Test fun shareSendsUrlAndTitleAndLogsCutUrl() {
        val a = open()
        a.findViewById<View>(R.id.buttonShare).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, which carries the full URL rather than the cut one.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(a.webView!!.title, send.getStringExtra(Intent.EXTRA_SUBJECT))
        events("article_share").single().run {
            assertEquals(url.take(100), getString("url"))
            assertEquals(id.take(100), getString("guid"))
        }
    }

    @Test fun browserButtonOpensCustomTabIntentAndLogs() {
        val a = open()
        a.findViewById<View>(R.id.buttonWeb).performClick()
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(url, view.dataString)
        // The session extra marks the view intent as a Custom Tabs launch.
        assertTrue(view.hasExtra("android.support.customtabs.extra.SESSION"))
        assertEquals(url.take(100), events("article_browser").single().getString("url"))
    }

    @Test fun bookmarkButtonTogglesStoresLogsAndReturnsAid() {
        val a = open()
        val button = a.findViewById<ImageButton>(R.id.buttonBookmark)
        fun tint(color: Int) = PorterDuffColorFilter(ContextCompat.getColor(a, color), PorterDuff.Mode.SRC_ATOP)
        assertEquals(tint(R.color.icon), button.colorFilter)
        button.performClick()
        assertEquals(tint(R.color.bookmark_selected), button.colorFilter)
        assertTrue(App.AppAccessor.dataManager.isArticleSaved(article()))
        assertEquals("recommend", events("article_bookmark_add").single().getString("feed"))
        // Adding a bookmark sets RESULT_OK with the article id under aid, so the opener can update
        // its row.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(id, shadowOf(a).resultIntent.getStringExtra("aid"))
        button.performClick()
        assertEquals(tint(R.color.icon), button.colorFilter)
        assertFalse(App.AppAccessor.dataManager.isArticleSaved(article()))
        assertEquals(1, events("article_bookmark_remove").size)
    }
}
