/*
 * Robolectric tests of the app's DataManager. The first covers bookmarks written to the file s in
 * filesDir and read back by a fresh instance. The second covers JSON posts to the local
 * TestService, including the status a post gets after the service stops.
 */
package app.analytics

import app.article.Article
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.TestService
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    private fun article(id: String) = Article().apply {
        articleId = id; title = "T$id"; url = "https://news.example.org/$id"; magazineName = "M"; publishedAt = 42L
    }

    @Test
    fun bookmarksSurviveRestartThroughFileS() {
        val dm = App.AppAccessor.dataManager
        dm.setBookmark(article("a"), true)
        dm.setBookmark(article("b"), true)
        dm.setBookmark(article("a"), true) // again: no duplicate, moves to the top
        // Unbookmarking b removes it, which leaves only a in the saved list.
        dm.setBookmark(article("b").apply { bookmarked = true }, false)
        assertTrue(File(dm.context.filesDir, "s").exists())

        // A new DataManager is what the next app start creates: it reads "s" back.
        val restarted = DataManager(dm.context)
        // Read back, the article keeps its id, url, title and publish time. perex was never set
        // and stays null, and bookmarked is set.
        assertEquals(listOf("a"), restarted.bookmarks.map { it.articleId })
        val back = restarted.bookmarks[0]
        assertEquals("https://news.example.org/a", back.url)
        assertEquals("Ta", back.title)
        assertEquals(null, back.perex)
        assertEquals(42L, back.publishedAt)
        assertTrue(back.bookmarked)
        // A fresh Article with the same id counts as saved.
        assertTrue(restarted.isArticleSaved(article("a")))
        assertFalse(restarted.isArticleSaved(article("b")))
    }

    @Test
    fun postJsonGoesToTheConfiguredServiceAndReportsAFailedConnection() {
        val service = TestService.start()
        val dm = App.AppAccessor.dataManager
        val ok = dm.postJson("https://mobile-service.example/events", JSONObject().put("events", "x"))
        assertTrue(ok.isSuccess)
        assertEquals(listOf("{\"events\":\"x\"}"), service.events())
        service.stop()
        val failed = dm.postJson("https://mobile-service.example/events", JSONObject())
        // With the service stopped, the connection fails and the response carries status -3, which
        // isSuccess rejects.
        assertEquals(-3, failed.status)
        assertFalse(failed.isSuccess)
    }
}
