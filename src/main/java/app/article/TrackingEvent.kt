package app.article

import org.json.JSONObject

/** One event for the recommendation service: its name and data. */
class TrackingEvent(@JvmField val name: String, @JvmField val data: JSONObject)
