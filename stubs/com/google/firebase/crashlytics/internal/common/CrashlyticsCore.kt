// Stand-in for Firebase Crashlytics (not served): its core, as App.onCreate reaches it. The flag
// and the user id live in CRASH_PREFS.
package com.google.firebase.crashlytics.internal.common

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

class CrashlyticsCore(app: FirebaseApp) {
    @JvmField val dataCollectionArbiter = DataCollectionArbiter(app)
    @JvmField val controller = CrashlyticsController(app.applicationContext.getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE))
}

/** Callers change its fields under its own lock, then [taskLock]. */
class DataCollectionArbiter(@JvmField val firebaseApp: FirebaseApp) {
    @JvmField val sharedPreferences: SharedPreferences = firebaseApp.applicationContext.getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE)
    @JvmField val taskLock = Any()
    /** Completed while collection is on. */
    @JvmField var dataCollectionEnabledTask = TaskCompletionSource<Void>()
    /** Whether [dataCollectionEnabledTask] is completed. */
    @JvmField var taskResolved = false
    /** Whether the flag comes from the manifest. */
    @JvmField var setInManifest = false
    /** The collection flag; null: not set. */
    @JvmField var crashlyticsDataCollectionEnabled: Boolean? =
        if (sharedPreferences.contains(COLLECTION_KEY)) sharedPreferences.getBoolean(COLLECTION_KEY, true) else null

    /** The flag from the manifest's meta-data, null when it has none. */
    fun readManifestFlag(context: Context): Boolean? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        ?.takeIf { it.containsKey(COLLECTION_KEY) }?.getBoolean(COLLECTION_KEY)

    /** Whether collection is on: the flag, else the app's default. */
    fun isAutomaticDataCollectionEnabled(): Boolean =
        crashlyticsDataCollectionEnabled ?: firebaseApp.isDataCollectionDefaultEnabled
}

class CrashlyticsController(@JvmField val prefs: SharedPreferences) {
    @JvmField val userMetadata = UserMetadata()
    @JvmField val backgroundWorker = CrashlyticsBackgroundWorker()
}

class UserMetadata {
    @JvmField var userId: String? = null
    @JvmField val sanitizer = ValueSanitizer(1024)
}

/** Sanitizes values: trimmed and cut to [max] characters. */
class ValueSanitizer(private val max: Int) {
    fun sanitize(value: String?): String? = value?.trim()?.take(max)
}

/** Runs the controller's work in order on one background thread. */
class CrashlyticsBackgroundWorker {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "crash-worker").apply { isDaemon = true } }
    fun submit(task: Runnable) = executor.execute(task)
}

/** Stores the user id of [metadata] in the controller's SharedPreferences. */
class UserIdWriter(private val controller: CrashlyticsController, private val metadata: UserMetadata) : Runnable {
    override fun run() {
        controller.prefs.edit().putString(USER_ID_KEY, metadata.userId).commit()
        Log.i("Crashlytics", "user id " + metadata.userId)
    }
}
