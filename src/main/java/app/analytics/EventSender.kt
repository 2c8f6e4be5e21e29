package app.analytics

import android.util.Log
import app.article.TrackingEvent
import cz.dornetix.newsfeed.App
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends one batch of queued events to the recommendation service; [ImpressionTracker.flush] runs
 * it on its own thread.
 */
class EventSender(private val events: List<TrackingEvent>) : Runnable {
    override fun run() {
        if (events.isEmpty()) return
        val array = JSONArray()
        for (event in events) array.put(JSONObject().put("name", event.name).put("data", event.data))
        val response = App.AppAccessor.dataManager.postJson(URL, JSONObject().put("events", array))
        if (!response.isSuccess()) Log.w("EventSender", "${events.size} events not sent: ${response.status}")
    }

    companion object {
        const val URL = DataManager.SERVICE + "/events"
    }
}
