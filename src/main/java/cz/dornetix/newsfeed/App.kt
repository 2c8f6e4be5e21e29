/*
 * Sets up process-wide services once, when the application starts, and keeps the instance for
 * global access. onCreate stores the instance first and initializes Firebase. It then forces
 * crash-report collection on through the Crashlytics data collection arbiter, tags crash reports
 * with the sanitized device id, and sets analytics user properties read from the "feed"
 * preferences. Finally it hands the context to ConsentManager, registers it for activity lifecycle
 * callbacks, and creates the DataManager and ImpressionTracker that AppAccessor exposes.
 * Everything reached through AppAccessor depends on onCreate having run.
 */
package cz.dornetix.newsfeed

import app.analytics.AnalyticsTracker
import app.analytics.DataManager
import app.analytics.ImpressionTracker
import android.app.Application
import android.provider.Settings
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import consent.ConsentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CrashlyticsController
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter
import com.google.firebase.crashlytics.internal.common.UserIdWriter
import com.google.firebase.crashlytics.internal.common.UserMetadata

class App: Application() {

    companion object {
        /**
         * Assigned at the start of onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
    }

    /**
     * Accessors for the application singletons
     */
    object AppAccessor {
        /**
         * Each getter reads App.instance at call time, so these accessors work only after onCreate
         * has stored the instance.
         */
        val instance: App
            get() = App.instance
        val dataManager: DataManager
            get() = App.instance.dataManager
        val reportManager: ImpressionTracker
            get() = App.instance.reportManager
    }

    /**
     * Both managers are created at the end of onCreate, after Firebase, analytics and consent
     * setup.
     */
    lateinit var dataManager: DataManager
    lateinit var reportManager: ImpressionTracker
    // Status bar height
    var statusBarHeight: Int = 0
    // Navigation bar height
    var navBarHeight: Int = 0

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Firebase must be initialized before the FirebaseCrashlytics.getInstance calls below.
        FirebaseApp.initializeApp(this)

        // Turn on crash report collection and store the flag
        val core: CrashlyticsCore = FirebaseCrashlytics.getInstance().core
        // The value is always true, so every check on it below takes the non-null path. The
        // manifest flag is not used, the resolved value is true, and the stored preference is set
        // to true.
        val collectionEnabled: Boolean? = true
        val arbiter: DataCollectionArbiter = core.dataCollectionArbiter
        // All flag state on arbiter changes under its lock, with arbiter.taskLock taken inside it. Keep
        // that nesting order when touching either lock.
        synchronized(arbiter) {
            if (collectionEnabled != null) {
                arbiter.setInManifest = false
            }
            val resolved: Boolean? = if (collectionEnabled != null) {
                collectionEnabled
            } else {
                val firebaseApp: FirebaseApp = arbiter.firebaseApp
                arbiter.readManifestFlag(firebaseApp.applicationContext)
            }
            arbiter.crashlyticsDataCollectionEnabled = resolved
            val editor = arbiter.sharedPreferences.edit()
            if (collectionEnabled != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true)
            } else {
                editor.remove("firebase_crashlytics_collection_enabled")
            }
            // commit writes the preference synchronously before the task state is updated.
            editor.commit()
            // Keeps taskResolved in step with dataCollectionEnabledTask. When automatic collection
            // is on, an unresolved task is completed with null and marked resolved. When it is off
            // but the task was already resolved, a fresh unresolved TaskCompletionSource replaces
            // it.
            synchronized(arbiter.taskLock) {
                if (arbiter.isAutomaticDataCollectionEnabled()) {
                    if (!arbiter.taskResolved) {
                        arbiter.dataCollectionEnabledTask.trySetResult(null)
                        arbiter.taskResolved = true
                    }
                } else if (arbiter.taskResolved) {
                    arbiter.dataCollectionEnabledTask = TaskCompletionSource()
                    arbiter.taskResolved = false
                }
            }
        }

        // Store the device id as user id of the crash reporter
        val crashReporter = FirebaseCrashlytics.getInstance()
        val deviceId: String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val controller: CrashlyticsController = crashReporter.core.controller
        val metadata: UserMetadata = controller.userMetadata
        // The device id is passed through the metadata sanitizer before it becomes the user id.
        // The write is then handed to the controller's background worker instead of running on
        // this thread.
        metadata.userId = metadata.sanitizer.sanitize(deviceId)
        controller.backgroundWorker.submit(UserIdWriter(controller, metadata))

        val appContext = applicationContext
        // setUserProperty and the reads below use this context, so it must be assigned first.
        AnalyticsTracker.applicationContext = appContext
        FirebaseAnalytics.getInstance(this)
        val context = AnalyticsTracker.applicationContext
        // Reads the boolean under key "00" in the private "feed" preferences, defaulting to false,
        // and sends it as the text "true" or "false".
        AnalyticsTracker.setUserProperty("developer_mode",
            context.getSharedPreferences("feed", MODE_PRIVATE).getBoolean("00", false).toString())
        val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        AnalyticsTracker.setUserProperty("device_id", androidId)
        AnalyticsTracker.trackUserId()
        // Key "9" defaults to true when the preference has never been written.
        AnalyticsTracker.setUserProperty("settings_paging_enabled",
            context.getSharedPreferences("feed", MODE_PRIVATE).getBoolean("9", true).toString())
        // The int under key "7" is used as an index into CellType.values(). The default 2 picks
        // the third constant, and a stored index outside the array's range throws
        // ArrayIndexOutOfBoundsException.
        AnalyticsTracker.setUserProperty("settings_cellSize",
            AnalyticsTracker.CellType.values()[context.getSharedPreferences("feed", MODE_PRIVATE).getInt("7", 2)].name)

        // ConsentManager gets its context and flags before it is registered, so it is ready when
        // the first activity's lifecycle callbacks reach it.
        ConsentManager.appContext = applicationContext
        ConsentManager.loadSuppressed = false
        ConsentManager.initialized = true
        registerActivityLifecycleCallbacks(ConsentManager.getInstance())

        // Each manager is created only when not yet assigned, so an instance set earlier is kept.
        if (!::dataManager.isInitialized) {
            dataManager = DataManager(this)
        }
        if (!::reportManager.isInitialized) {
            reportManager = ImpressionTracker()
        }
    }
}
