/*
 * Runs the whole request on the IO dispatcher, turning the server reply into Article objects and a
 * DataResponse status code, then switches to the main dispatcher to clear the activity's loading
 * flag and deliver the list. Request metadata (slate, box, method, user and A/B group ids) is
 * written into the shared report manager under its lock, and the user id is also set on Firebase
 * Analytics. Positions come from the data manager's running counter, which a refresh resets so
 * numbering starts again.
 */
package article.listeners

import ads.internal.DataResponse
import app.analytics.AnalyticsTracker
import app.article.Article
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Requests recommended articles for this device, stores the returned recommendation ids and
 * numbers the articles, then hands the result to [activity] on the main thread.
 */
suspend fun updateRecommendations(refresh: Boolean, activity: MainActivity) {
    withContext(Dispatchers.IO) {
        val list = ArrayList<Article>()
        val dataManager = App.AppAccessor.dataManager
        val result: DataResponse<*> = try {
            val json = JSONObject()
            val context = dataManager.context
            val deviceId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            json.put("device_id", deviceId)
            json.put("refresh", refresh)
            if (refresh) {
                // Resetting before the request makes refreshed articles start at position 0, while
                // a non-refresh call continues the counter, e.g. after 20 earlier articles the
                // next one gets position 20.
                dataManager.nextPosition = 0
            }
            val response = dataManager.postJson("https://mobile-service.example/recommend", json)
            if (response.isSuccess()) {
                if (response.value != null) {
                    val body = response.value
                    val root = JSONObject(body!!)
                    val slateId = root.optString("slate_id")
                    val boxId = root.optString("box_id")
                    val methodId = root.optString("method_id")
                    val user = root.getJSONObject("user")
                    val userId = user.optString("id")
                    val abGroupId = user.optString("ab_group_id")
                    val info = App.AppAccessor.reportManager
                    // All five fields are written inside one synchronized block, so readers
                    // holding the same lock see a matching set rather than a mix of old and new
                    // values.
                    synchronized(info.lock) {
                        info.userId = userId
                        info.abGroupId = abGroupId
                        info.slateId = slateId
                        info.boxId = boxId
                        info.methodId = methodId
                    }
                    FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).setUserId(userId)
                    val jsonArray = root.getJSONArray("documents")
                    // Entries for which fromJson yields null are skipped and use up no position
                    // number.
                    for (i in 0 until jsonArray.length()) {
                        val article = Article.CREATOR.fromJson(jsonArray.getJSONObject(i))
                        if (article != null) {
                            list.add(article)
                            article.bookmarked = dataManager.localStateOf(article)
                            article.position = dataManager.nextPosition++
                        }
                    }
                    DataResponse.newCode(0)
                } else {
                    // A successful response with a null body is reported as code -4 with an empty
                    // list.
                    DataResponse.newCode(-4)
                }
            } else {
                // A failed connection (-3) is handed on; any other failure is -2.
                DataResponse.newCode(if (response.status == -3) -3 else -2)
            }
        } catch (e: Exception) {
            // Any exception, including the JSONException org.json throws when the user object or
            // documents array is missing, ends as code -2; articles added before the failure stay
            // in the list and their positions stay consumed.
            DataResponse.newCode(-2)
        }
        // Success and every failure code are delivered the same way, on the main dispatcher.
        withContext(Dispatchers.Main) {
            // isLoading is cleared under the App lock together with the callback.
            synchronized(App.AppAccessor.instance) {
                activity.isLoading = false
                activity.onDataLoaded(result, list, refresh)
            }
        }
    }
}
