package app.analytics

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import app.article.Article
import com.google.firebase.analytics.FirebaseAnalytics
import enums.AnalyticsFormatter

/**
 * Firebase Analytics events and user properties of the app.
 */
object AnalyticsTracker {
    /**
     * Application context, set in App.onCreate before anything is logged.
     */
    lateinit var applicationContext: Context

    enum class ScreenName { HomePage, Article, Bookmarks, Settings }

    /** What started a reload (event "refresh", parameter "type"). */
    enum class LoadTrigger { auto, reconnection }

    /** How an article was closed (event "article_close", parameter "type"). */
    enum class CloseAction { back, swipe, cancel }

    /** Cell size, by pref "7": 0 small, 1 medium, 2 large. */
    enum class CellType { small, medium, large }

    /** The feed an article is shown in (also called feed source / feed type). */
    enum class ArticleSection { recommend, recommendSimilar, bookmarks }

    fun setUserProperty(name: String, value: String?) {
        FirebaseAnalytics.getInstance(applicationContext).setUserProperty(name, value)
    }

    fun logEvent(name: String, params: Bundle) {
        FirebaseAnalytics.getInstance(applicationContext).logEvent(name, params)
    }

    /** The device id is the analytics user id until a recommendation response names the user. */
    fun trackUserId() {
        FirebaseAnalytics.getInstance(applicationContext)
            .setUserId(Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID))
    }

    /** Theme setting, pref "8": 0 follow system, 1 light, 2 dark. */
    fun currentTheme(context: Context): Int = context.getSharedPreferences("feed", Context.MODE_PRIVATE).getInt("8", 0)

    fun logBookmarkAdd(article: Article, feed: String?) = logBookmark("article_bookmark_add", article, feed)

    fun logBookmarkRemove(article: Article, feed: String?) = logBookmark("article_bookmark_remove", article, feed)

    private fun logBookmark(event: String, article: Article, feed: String?) {
        val params = Bundle()
        // Parameter values are limited to 100 characters.
        params.putString("guid", article.articleId?.take(100))
        params.putString("magazine", article.magazineName)
        params.putString("feed", feed)
        logEvent(event, params)
    }

    /** Night mode was (re)applied: report the theme setting as user property. */
    fun onNightModeChanged() {
        setUserProperty("settings_theme", AnalyticsFormatter.themeName(currentTheme(applicationContext)))
    }
}
