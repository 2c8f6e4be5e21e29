/*
 * Tests of the impression rules on the App's shared report manager. They check when an article in
 * view counts as an impression, that each article counts only once, and that queued tracking
 * events go out as one batch of ten. Because the tracker is the application's shared instance, its
 * articles and pending events carry over between calls. The Firebase test double's event list is
 * cleared before each test.
 */
package app.analytics

import app.article.Article
import app.article.TrackingEvent
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.TestService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules impression tracking rests on, on the App's own tracker. */
@RunWith(RobolectricTestRunner::class)
class ImpressionTrackerTest {
    /**
     * A getter, so each use reads the current App instance's tracker.
     */
    private val t get() = App.AppAccessor.reportManager

    @Before fun clear() = FirebaseAnalytics.events.clear()

    private fun article(id: String, start: Long = 0L, read: Long = 0L) =
        Article().apply { articleId = id; magazineName = "M"; startTime = start; totalReadTime = read }
    /**
     * The document_id of each pending recommendation impression, in queue order.
     */
    private fun impressions() = t.pendingEvents.filter { it.name == "recommendation_impression" }.map { it.data.getString("document_id") }

    @Test fun threeSecondsInViewCountWithAndWithoutStartTime() {
        val now = System.currentTimeMillis()
        // Two articles are timed by startTime, at 2000 and 3100 ms before now, and two by
        // accumulated read time, at 2999 and 3000 ms. Only those at 3000 ms or more are expected
        // to count.
        t.articles.addAll(listOf(article("s2000", now - 2000), article("s3100", now - 3100), article("r2999", read = 2999), article("r3000", read = 3000)))
        RefreshTask(t).run()
        assertEquals(listOf("s3100", "r3000"), impressions())
        // Under 3000 ms in view the time is not added yet; the article keeps counting.
        assertEquals(0L, t.articles[0].totalReadTime)
        assertEquals(now - 2000, t.articles[0].startTime)
    }

    @Test fun oneImpressionPerArticleAndAnalyticsIdCutTo100() {
        val a = article("x".repeat(150))
        // The second trackImpression and the refresh after it add no further impression for the
        // same article.
        t.trackImpression(a)
        t.trackImpression(a)
        t.articles.add(a)
        a.totalReadTime = 5000
        RefreshTask(t).run()
        assertEquals(listOf("x".repeat(150)), impressions())
        val logged = FirebaseAnalytics.events.single { it.name == "article_impression" }.params
        // The analytics parameter is cut to its first 100 characters, while the pending impression
        // keeps all 150.
        assertEquals("x".repeat(100), logged.getString("guid"))
        assertEquals("M", logged.getString("magazine"))
    }

    @Test fun queueIsSentWhenItReachesTenEvents() {
        val service = TestService.start()
        try {
            repeat(9) { t.enqueue(TrackingEvent("e$it", JSONObject())) }
            // Nine events stay queued, and the pause gives any send time to reach the service.
            Thread.sleep(300)
            assertTrue(service.events().isEmpty())
            t.enqueue(TrackingEvent("e9", JSONObject()))
            // The tenth event empties the queue at once, but the post arrives later, so the loop
            // polls for up to ten seconds.
            assertEquals(0, t.pendingEvents.size)
            val end = System.currentTimeMillis() + 10_000
            while (service.events().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
            val sent = JSONObject(service.events().single()).getJSONArray("events")
            assertEquals((0..9).map { "e$it" }, (0 until sent.length()).map { sent.getJSONObject(it).getString("name") })
        } finally {
            service.stop()
        }
    }
}
