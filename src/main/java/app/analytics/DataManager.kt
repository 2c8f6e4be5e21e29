package app.analytics

import ads.internal.DataResponse
import android.content.Context
import app.article.Article
import consent.NetworkClientHolder
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The app's data: requests to the recommendation service, the feed numbering and the bookmarks,
 * which are kept in the file "s" and read back from it when the app starts.
 */
class DataManager(val context: Context) {
    /** Position the next parsed article takes in the feed. */
    var nextPosition = 0

    /** Bookmarked articles, newest first. */
    val bookmarks = ArrayList<Article>()

    private val network = NetworkClientHolder()

    init {
        try {
            DataInputStream(GZIPInputStream(FileInputStream(File(context.filesDir, "s")))).use {
                // Layout as SavedArticlesWriter writes it: a zero byte, the write time, the count.
                it.readByte()
                it.readLong()
                val list = ArrayList<Article>()
                repeat(it.readInt()) { _ -> list.add(Article.CREATOR.read(it)) }
                bookmarks.addAll(list)
            }
        } catch (e: Exception) {
            // No file yet, or a damaged one: no bookmarks.
        }
    }

    /**
     * POSTs [json] to [url]; with the system property "newsfeed.service" set, the service address
     * in [url] is replaced by it. The response carries the HTTP code, message and body; a failed
     * connection gives code -3.
     */
    fun postJson(url: String, json: JSONObject): DataResponse<String> {
        val base = System.getProperty("newsfeed.service")
        val target = if (base.isNullOrEmpty()) url else url.replace(SERVICE, base.trimEnd('/'))
        return try {
            val request = Request.Builder().url(target)
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            network.client.newCall(request).execute().use { DataResponse(it.code, it.message, it.body?.string()) }
        } catch (e: IOException) {
            DataResponse(-3, null, null)
        }
    }

    /** The state kept on this device for an article from the service: whether it is bookmarked. */
    fun localStateOf(article: Article): Boolean = isArticleSaved(article)

    fun isArticleSaved(article: Article): Boolean = synchronized(bookmarks) {
        bookmarks.any { it.articleId == article.articleId }
    }

    /** Adds the article at the top of the bookmarks or removes it, then stores them in "s". */
    fun setBookmark(article: Article, saved: Boolean) {
        synchronized(bookmarks) {
            bookmarks.removeAll { it.articleId == article.articleId }
            if (saved) bookmarks.add(0, article)
            SavedArticlesWriter(this, ArrayList(bookmarks), System.currentTimeMillis()).store()
        }
    }

    /** Keeps the document tree of the last opened recommendation in the file "t". */
    fun saveRecommendTree(tree: String?) {
        try {
            if (tree != null) File(context.filesDir, "t").writeText(tree)
        } catch (e: IOException) {
        }
    }

    companion object {
        const val SERVICE = "https://mobile-service.example"
    }
}
