package article.listeners

import android.os.Looper
import app.article.Article
import cz.dornetix.newsfeed.AndroidIdPlugin
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.MainActivity
import cz.dornetix.newsfeed.TestService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun update(refresh: Boolean, activity: MainActivity) {
        val job = CoroutineScope(Dispatchers.Main).launch { updateRecommendations(refresh, activity) }
        idleUntil { job.isCompleted }
    }

    private fun shown() = App.AppAccessor.reportManager.articles.map { it.articleId to it.position }

    @Test
    fun pagesPerDeviceAreNumberedOnAndRefreshStartsAgain() {
        // A bookmark kept on the device marks the served copy.
        App.AppAccessor.dataManager.setBookmark(Article().apply { articleId = "a2" }, true)
        // The resume's own load fetches the first page.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { App.AppAccessor.reportManager.articles.size == 5 }
        assertEquals((1..5).map { "a$it" to it - 1 }, shown())
        assertTrue(App.AppAccessor.reportManager.articles.single { it.articleId == "a2" }.bookmarked)
        assertEquals(2, App.AppAccessor.reportManager.articles[0].related!!.size)
        val info = App.AppAccessor.reportManager
        assertEquals("user-" + AndroidIdPlugin.ANDROID_ID, info.userId)
        assertEquals("a", info.abGroupId)
        assertEquals("feed", info.boxId)

        update(false, activity)
        assertEquals((1..9).map { "a$it" to it - 1 }, shown())
        update(false, activity) // the end: an empty page adds nothing
        assertEquals(9, shown().size)

        update(true, activity)
        assertEquals((1..5).map { "a$it" to it - 1 }, shown())
    }
}
