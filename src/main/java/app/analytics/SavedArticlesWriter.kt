package app.analytics

import app.article.Article
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.GZIPOutputStream

/**
 * Writes saved articles to the file "s" in the app's files directory.
 */
class SavedArticlesWriter internal constructor(
    private val dataManager: DataManager, private val articles: ArrayList<Article>, private val timestamp: Long
) {

    fun store() {
        try {
            val file = File(dataManager.context.filesDir.absolutePath + File.separator + "s")
            // The file is gzip-compressed, so a reader must unwrap it with a GZIP input stream
            // before reading any fields.
            // The stream is closed even when a write throws.
            DataOutputStream(GZIPOutputStream(FileOutputStream(file))).use { dmg ->
                // Layout: one zero byte, the write time in milliseconds, the article count, then
                // each article as written by the article creator.
                dmg.writeByte(0)
                dmg.writeLong(System.currentTimeMillis())
                dmg.writeInt(articles.size)
                for (p in articles) {
                    Article.CREATOR.write(p, dmg)
                }

                dmg.flush()
            }
        } catch (e: Exception) {
            // Write errors are ignored.
        }
    }
}
