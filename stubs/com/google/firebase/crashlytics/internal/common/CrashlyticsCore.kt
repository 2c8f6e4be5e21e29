// Stand-in for Firebase Crashlytics (not served): its core, as App.onCreate reaches it
// (b: data collection arbiter, f: controller). The flag and the user id live in CRASH_PREFS.
package l7

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import java.util.concurrent.Executors

const val CRASH_PREFS = "com.google.firebase.crashlytics"
const val COLLECTION_KEY = "firebase_crashlytics_collection_enabled"
const val USER_ID_KEY = "user_id"

class w_2(app: FirebaseApp) {
    @JvmField val b = b0_2(app)
    @JvmField val f = q_2(app.applicationContext.getSharedPreferences(CRASH_PREFS, 0))
}

/** Data collection arbiter: callers change its fields under its own lock, then [c]. */
class b0_2(@JvmField val b: FirebaseApp) {
    @JvmField val a: SharedPreferences = b.applicationContext.getSharedPreferences(CRASH_PREFS, 0)
    @JvmField val c = Any()
    /** Completed while collection is on. */
    @JvmField var d = TaskCompletionSource<Void>()
    /** Whether [d] is completed. */
    @JvmField var e = false
    /** Whether the flag comes from the manifest. */
    @JvmField var f = false
    /** The collection flag; null: not set. */
    @JvmField var g: Boolean? = if (a.contains(COLLECTION_KEY)) a.getBoolean(COLLECTION_KEY, true) else null

    /** The flag from the manifest's meta-data, null when it has none. */
    fun a(context: Context): Boolean? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        ?.takeIf { it.containsKey(COLLECTION_KEY) }?.getBoolean(COLLECTION_KEY)

    /** Whether collection is on: the flag, else the app's default. */
    fun b(): Boolean = g ?: b.isDataCollectionDefaultEnabled
}

/** Controller: [d] the user metadata, [e] the worker that stores it. */
class q_2(@JvmField val prefs: SharedPreferences) {
    @JvmField val d = l0_2()
    @JvmField val e = BackgroundWorker()
}

/** User metadata: [r] the user id, [s] its sanitizer. */
class l0_2 {
    @JvmField var r: String? = null
    @JvmField val s: Any = h0_2(1024)
}

/** Sanitizes values: trimmed and cut to [max] characters. */
class h0_2(private val max: Int) {
    fun b(value: String?): String? = value?.trim()?.take(max)
}

/** Runs the controller's work in order on one background thread. */
class BackgroundWorker {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "crash-worker").apply { isDaemon = true } }
    fun b(task: Runnable) = executor.execute(task)
}

/** Stores the user id of [b] in the controller's SharedPreferences. */
class s_2(private val a: q_2, private val b: l0_2) : Runnable {
    override fun run() {
        a.prefs.edit().putString(USER_ID_KEY, b.r).commit()
        Log.i("Crashlytics", "user id " + b.r)
    }
}
