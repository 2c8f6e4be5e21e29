/*
 * Robolectric test that a recommendation served by the local TestService comes back marked when
 * the same id is bookmarked on the device. The service starts with each test instance and stops
 * after each test.
 */
package article.listeners

import android.os.Looper
import app.article.Article
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.MainActivity
import cz.dornetix.newsfeed.TestService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecommendationUpdaterTest {
    private val service = TestService.start()

    @After
    fun stop() = service.stop()

    /**
     * Polls done, runs main-looper tasks between checks, and fails with "timed out" after ten
     * seconds.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun servedCopyOfABookmarkIsMarked() {
        // A bookmark kept on the device marks the served copy.
        App.AppAccessor.dataManager.setBookmark(Article().apply { articleId = "a2" }, true)
        // The resume's own load fetches the first page through updateRecommendations.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Five is the number of articles the test expects from the first page served.
        idleUntil { App.AppAccessor.reportManager.articles.size == 5 }
        assertEquals(listOf("a2"), App.AppAccessor.reportManager.articles.filter { it.bookmarked }.map { it.articleId })
    }
}
