/*
 * Runs the real app against a local TestService and checks the analytics paths end to end. Three
 * places are inspected: what the app hands to Firebase Analytics (events and user properties), the
 * tracker's pending queue, and the JSON batches the service received. setUp starts the service and
 * clears the captured events, and tearDown stops the service. feed() starts MainActivity and waits
 * until the feed has articles. Waits poll with short sleeps and main-looper idling, because
 * network work runs on other threads.
 */
package cz.dornetix.newsfeed

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics.RefreshTask
import app.analytics.SnackbarHelper
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.AndroidIdPlugin.Companion.ANDROID_ID
import java.time.Duration
import com.google.firebase.crashlytics.internal.common.COLLECTION_KEY
import com.google.firebase.crashlytics.internal.common.CRASH_PREFS
import com.google.firebase.crashlytics.internal.common.USER_ID_KEY
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import service.RecommendationService

/** Analytics, impressions and events, and crash reporting, through the app's own paths. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private lateinit var service: RecommendationService

    @Before fun setUp() { service = TestService.start(); FirebaseAnalytics.events.clear() }
    @After fun tearDown() = service.stop()

    /**
     * Read through App on every use, so it is always the current app's manager.
     */
    private val tracker get() = App.AppAccessor.reportManager
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // Polls every 20 ms for up to 15 seconds, idling 50 ms of looper time each round. The
        // final assertTrue turns a timeout into a failure.
        while (!what() && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertTrue(what())
    }
    private fun feed(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        .also { c -> waitFor { !c.get().isLoading && tracker.articles.isNotEmpty() }; idle(600) }
    private fun rows(a: MainActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    private fun logged(name: String) = FirebaseAnalytics.events.filter { it.name == name }
    private fun queued(name: String) = tracker.pendingEvents.filter { it.name == name }.map { it.data }
    /**
     * Each received body is a JSON object with an events array. Flattening them gives every sent
     * event in arrival order.
     */
    private fun sent() = service.events().flatMap { b -> JSONObject(b).getJSONArray("events").let { e -> (0 until e.length()).map { e.getJSONObject(it) } } }

    @Test fun appStartSwitchesOnCrashReportingAndSetsUserPropertiesFromFeedPrefs() {
        val app = RuntimeEnvironment.getApplication() as App
        val crash = app.getSharedPreferences(CRASH_PREFS, 0)
        // App start has already stored collection as enabled. The user id is written later, so the
        // test waits for it.
        assertTrue(crash.getBoolean(COLLECTION_KEY, false))
        waitFor { crash.getString(USER_ID_KEY, null) == ANDROID_ID }
        fun props() = listOf("developer_mode", "device_id", "settings_paging_enabled", "settings_cellSize").map { FirebaseAnalytics.userProperties[it] }
        assertEquals(listOf("false", ANDROID_ID, "true", "large"), props())
        // The three feed keys are changed and onCreate runs again, so every user property is
        // recomputed from the new values.
        app.getSharedPreferences("feed", 0).edit().putBoolean("00", true).putBoolean("9", false).putInt("7", 0).commit()
        app.onCreate()
        assertEquals(listOf("true", ANDROID_ID, "false", "small"), props())
    }

    @Test fun visibleTimeGivesOneImpressionAtThreeSecondsAndPauseRecordsDueOnes() {
        // Small cells: several articles in view.
        RuntimeEnvironment.getApplication().getSharedPreferences("feed", 0).edit().putInt("7", 0).commit()
        val c = feed()
        val shown = tracker.articles.filter { it.startTime != 0L }
        assertTrue(shown.size >= 2)
        val (first, second) = shown
        // Moving startTime back 3000 ms makes the first article look three seconds on screen
        // without any waiting.
        first.startTime -= 3000
        RefreshTask(tracker).run()
        // Running the task twice still queues only one impression for that article.
        RefreshTask(tracker).run()
        val impression = queued("recommendation_impression").single()
        assertEquals(first.articleId, impression.getString("document_id"))
        assertEquals(first.position, impression.getInt("slate_position"))
        assertEquals(first.position, impression.getInt("final_position"))
        assertEquals(listOf(first.articleId), logged("article_impression").map { it.params.getString("guid") })
        second.startTime -= 3000
        // Pausing records the impressions already due, here the second article's, and resets every
        // start time to 0.
        c.pause()
        assertEquals(listOf(first.articleId, second.articleId), queued("recommendation_impression").map { it.getString("document_id") })
        assertTrue(tracker.articles.all { it.startTime == 0L })
    }

    @Test fun tappedRowQueuesClickAndOpeningItSendsTheQueueWithTheVisit() {
        val a = feed().get()
        // Tapping the row's selector queues a click but sends nothing yet.
        rows(a).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.selector).performClick()
        assertEquals(1, queued("recommendation_click").size)
        // The intent the tap started is launched as its own activity. Opening the article sends
        // the queue together with a visit.
        Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        waitFor { sent().any { it.getString("name") == "visit" } }
        // The batches arrive in this order: the impression queued while the feed was shown, the
        // click, then the visit.
        assertEquals(listOf("recommendation_impression", "recommendation_click", "visit"), sent().map { it.getString("name") })
        assertTrue(tracker.pendingEvents.isEmpty())
    }

    @Test fun stoppingTheFeedSendsTheQueueWithIdsOfTheLastResponse() {
        val c = feed()
        (rows(c.get()).adapter as MainActivity.FeedAdapter).onSwiped(1)
        c.pause().stop()
        waitFor { sent().any { it.getString("name") == "recommendation_feedback" } }
        val data = sent().first { it.getString("name") == "recommendation_feedback" }.getJSONObject("data")
        // user_id is ANDROID_ID with a user- prefix.
        assertEquals(listOf("user-$ANDROID_ID", "a", "feed", "stand-in"), listOf("user_id", "ab_group_id", "box_id", "method_id").map { data.getString(it) })
        assertTrue(data.getString("slate_id").matches(Regex("slate-\\d+")))
    }

    @Test fun screenViewsOfTheFourScreensAreReadBackFromTheStandIn() {
        val a = feed().get()
        a.onSettingsClick(); idle(500)
        // Resetting lastClickTime lets the bookmarks tap pass the guard that ignores taps too soon
        // after the previous one.
        SnackbarHelper.lastClickTime = 0L
        a.onBookmarksClick()
        Robolectric.buildActivity(BookmarksActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        val article = Intent(a, ArticleActivity::class.java).putExtra("art", tracker.articles[0]).putExtra("fed", "recommend")
        Robolectric.buildActivity(ArticleActivity::class.java, article).setup()
        // distinct() because a screen may log screen_view more than once. The order of first
        // appearance must still match.
        assertEquals(listOf("HomePage", "Settings", "Bookmarks", "Article"), logged("screen_view").map { it.params.getString("screen_name") }.distinct())
    }
}
