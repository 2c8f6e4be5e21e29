package app.analytics

import android.os.Bundle
import app.article.Article
import app.article.TrackingEvent as ArticleRecord
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.App
import java.util.Timer
import java.util.Vector
import org.json.JSONObject

/**
 * Třída pro sledování "attention".
 * Třída přistupuje paralelně k datovým strukturám. Jednotlivé přístupy jsou zamčeny.
 */
class ImpressionTracker internal constructor() {
    /**
     * Analytics user id.
     */
    var userId: String? = null
    /**
     * A/B group id.
     */
    var abGroupId: String? = null
    /**
     * Slate id.
     */
    var slateId: String? = null
    /**
     * Box id.
     */
    var boxId: String? = null
    /**
     * Method id.
     */
    var methodId: String? = null
    /**
     * Zámek pro seznam článků.
     */
    val lock = Any()

    /**
     * Fronta událostí k odeslání
     */
    var pendingEvents = Vector<ArticleRecord>()

    /**
     * Seznam sledovaných článků.
     */
    var articles = Vector<Article>()

    /**
     * Reference na [Timer] měřiče impressí.
     */
    var timer: Timer? = null

    /**
     * Zařadí událost do fronty. Při 10 a více událostech frontu odešle.
     *
     * @param e [ArticleRecord] k odeslání
     */
    fun enqueue(e: ArticleRecord) {
        // flush is called while this monitor is held. Java monitors are reentrant, so flush's own
        // synchronized block on the same queue does not block.
        synchronized(pendingEvents) {
            pendingEvents.add(e)

            // Batch size: the queue is sent each time it reaches ten events.
            if (pendingEvents.size >= 10) {
                flush()
            }
        }
    }

    /**
     * Vložení reprezentace [Article] k analýze do [JSONObject]
     */
    fun buildArticleJson(article: Article): JSONObject {
        val json = JSONObject()
        json.put("user_id", userId)
        json.put("ab_group_id", abGroupId)
        json.put("document_id", article.articleId)
        json.put("source_id", article.magazineId)

        json.put("slate_id", slateId)
        json.put("box_id", boxId)
        json.put("method_id", methodId)

        return json
    }

    /**
     * Vyprázdnění fronty událostí
     */
    fun flush() {
        // Copy and clear under the lock, so the send works on a snapshot and new events land in an
        // empty queue.
        val data = Vector<ArticleRecord>()

        synchronized(pendingEvents) {
            data.addAll(pendingEvents)
            pendingEvents.removeAllElements()
        }

        // Starts one new thread per flush, even for an empty snapshot, so the caller does not wait
        // for the send.
        Thread(EventSender(data)).start()
    }

    /**
     * Zaznamená impresi [Article].
     */
    internal fun trackImpression(article: Article) {
        // paused marks the impression as recorded. Setting it first means each article reports at
        // most once.
        if (!article.paused) {
            article.paused = true

            val json = App.AppAccessor.reportManager.buildArticleJson(article)

            // Both positions take the same list index.
            json.put("slate_position", article.position)
            json.put("final_position", article.position)

            enqueue(ArticleRecord("recommendation_impression", json))

            // Send to Firebase Analytics.
            val bundle = Bundle()
            var guid = article.articleId

            // Firebase Analytics limits string parameter values to 100 characters, so longer ids
            // are cut to fit.
            if (guid != null && guid.length > 100) {
                guid = guid.substring(0, 100)
            }

            bundle.putString("guid", guid)
            bundle.putString("magazine", article.magazineName)
            FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext)
                .logEvent("article_impression", bundle)
        }
    }

    /**
     * Zaznamenat návštěvu [Article].
     */
    internal fun trackVisit(article: Article) {
        val json = App.AppAccessor.reportManager.buildArticleJson(article)
        enqueue(ArticleRecord("visit", json))
        // Visits are sent at once instead of waiting for a batch of ten.
        flush()
    }

    /**
     * Přestane sledovat odmítnutý [Article].
     */
    internal fun trackDismiss(article: Article) {
        synchronized(lock) {
            articles.remove(article)
        }
    }

    /**
     * Kontrola dosažení impressionu.
     */
    internal fun checkImpressions() {
        // One timestamp for the whole pass, so every article is measured against the same moment.
        val currentTime = System.currentTimeMillis()

        // Aktualizuj časy.
        synchronized(lock) {
            // Procházej jednotlivé elementy
            for (article in articles) {
                // Pokud u elementu ještě nebyla zaznamenána impresse, aktualizuj čas.
                if (!article.paused) {
                    val start = article.startTime
                    if (start != 0L) {
                        // Element is marked as in view and started -> update read time.
                        val inViewPeriod = currentTime - start

                        // Read time is updated only after 3000 ms in view since startTime.
                        if (inViewPeriod >= 3000L) {
                            article.updateReadTime()
                        }
                    }
                    // Checked even when startTime is 0, so earlier accumulated time still counts.
                    // trackImpression runs while holding lock and then takes the queue lock, so
                    // keep that lock order elsewhere.
                    if (article.totalReadTime >= 3000L) {
                        trackImpression(article)
                    }
                }
            }
        }
    }
}
