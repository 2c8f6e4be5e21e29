/*
 * Robolectric test of Article that parses a JSON document, including nested magazine and related
 * entries. A Parcel round trip must then keep the parsed fields, the flags set after parsing and
 * the raw tree.
 */
package app.article

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    @Test
    fun documentParsesAndSurvivesAParcel() {
        val doc = JSONObject("""{"id":"a","url":"u","title":"T","perex":"P","image":"i","published":5,
            "magazine":{"id":"m","name":"N","icon":"c"},"related":[{"id":"r","url":"ru"},{"id":"bad"}]}""")
        // Flags and position are set after parsing, so the parcel check also covers fields that
        // the JSON does not hold.
        val a = Article.CREATOR.fromJson(doc)!!
        a.bookmarked = true; a.position = 7; a.clicked = true
        // The related document without a url is left out, as a top-level one is.
        assertNull(Article.CREATOR.fromJson(JSONObject("""{"id":"bad"}""")))

        val p = Parcel.obtain()
        p.writeParcelable(a, 0)
        // Rewinding to 0 is needed to read back what was just written.
        p.setDataPosition(0)
        val b = p.readParcelable<Article>(Article::class.java.classLoader)!!
        p.recycle()
        for (x in listOf(a, b)) {
            assertEquals(listOf("a", "u", "T", "P", "i", "m", "N", "c", 5L, 7),
                listOf(x.articleId, x.url, x.title, x.perex, x.imageUrl, x.magazineId, x.magazineName, x.magazineIcon, x.publishedAt, x.position))
            assertTrue(x.bookmarked && x.clicked)
            assertEquals(listOf("r"), x.related!!.map { it.articleId })
            // tree holds the source JSON text, unchanged by both the parse and the parcel.
            assertEquals(doc.toString(), x.tree)
        }
    }
}
