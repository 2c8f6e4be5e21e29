package app.article

import android.os.Parcel
import android.os.Parcelable
import java.io.DataInput
import java.io.DataOutput
import org.json.JSONObject

/**
 * One recommended document: what the feed and the article screen show, the bookmark flag and the
 * impression tracking state.
 */
class Article() : Parcelable {
    @JvmField var articleId: String? = null
    @JvmField var title: String? = null
    @JvmField var perex: String? = null
    @JvmField var url: String? = null
    @JvmField var imageUrl: String? = null
    @JvmField var magazineId: String? = null
    @JvmField var magazineName: String? = null
    @JvmField var magazineIcon: String? = null
    @JvmField var publishedAt: Long = 0
    @JvmField var related: ArrayList<Article>? = null
    /** The document as the service sent it, with its related documents. */
    @JvmField var tree: String? = null
    @JvmField var bookmarked = false
    /** Number in the feed, counted from 0 at each refresh. */
    @JvmField var position = 0
    /** Set once the impression is recorded. */
    @JvmField var paused = false
    @JvmField var clicked = false
    /** When the row came into view; 0 while it is out of view. */
    @JvmField var startTime = 0L
    @JvmField var totalReadTime = 0L

    /** Adds the time in view since [startTime] and stops counting. */
    fun updateReadTime() {
        if (startTime != 0L) {
            totalReadTime += System.currentTimeMillis() - startTime
            startTime = 0L
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (s in strings()) dest.writeString(s)
        dest.writeLong(publishedAt)
        dest.writeInt(position)
        dest.writeBooleanArray(booleanArrayOf(bookmarked, paused, clicked))
        dest.writeTypedList(related)
    }

    private fun strings() = arrayOf(articleId, title, perex, url, imageUrl, magazineId, magazineName, magazineIcon, tree)

    private fun setStrings(s: Array<String?>) {
        articleId = s[0]; title = s[1]; perex = s[2]; url = s[3]; imageUrl = s[4]
        magazineId = s[5]; magazineName = s[6]; magazineIcon = s[7]; tree = s[8]
    }

    companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(source: Parcel): Article {
            val a = Article()
            a.setStrings(Array(9) { source.readString() })
            a.publishedAt = source.readLong()
            a.position = source.readInt()
            val flags = BooleanArray(3)
            source.readBooleanArray(flags)
            a.bookmarked = flags[0]; a.paused = flags[1]; a.clicked = flags[2]
            a.related = source.createTypedArrayList(CREATOR)
            return a
        }

        override fun newArray(size: Int): Array<Article?> = arrayOfNulls(size)

        /**
         * A document of the recommendation service (keys: see the README); null when it lacks an
         * id or a url.
         */
        fun fromJson(json: JSONObject): Article? {
            val a = Article()
            a.articleId = json.optString("id").ifEmpty { return null }
            a.url = json.optString("url").ifEmpty { return null }
            a.title = json.optString("title")
            a.perex = json.optString("perex")
            a.imageUrl = json.optString("image")
            a.publishedAt = json.optLong("published")
            json.optJSONObject("magazine")?.let {
                a.magazineId = it.optString("id")
                a.magazineName = it.optString("name")
                a.magazineIcon = it.optString("icon")
            }
            json.optJSONArray("related")?.let {
                val list = ArrayList<Article>()
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let(::fromJson)?.let(list::add)
                }
                if (list.isNotEmpty()) a.related = list
            }
            a.tree = json.toString()
            return a
        }

        /** Writes a bookmarked article: its texts and time (not its tree, related or tracking state). */
        fun write(article: Article, out: DataOutput) {
            for (s in article.strings().copyOf(8)) {
                out.writeBoolean(s != null)
                if (s != null) out.writeUTF(s)
            }
            out.writeLong(article.publishedAt)
        }

        /** Reads what [write] wrote; the article comes back bookmarked. */
        fun read(input: DataInput): Article {
            val a = Article()
            a.setStrings(Array(9) { if (it < 8 && input.readBoolean()) input.readUTF() else null })
            a.publishedAt = input.readLong()
            a.bookmarked = true
            return a
        }
    }
}
