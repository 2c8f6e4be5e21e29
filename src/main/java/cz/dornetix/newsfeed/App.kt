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
import l7.b0_2
import l7.h0_2
import l7.l0_2
import l7.q_2
import l7.s_2
import l7.w_2

class App: Application() {

    companion object {
        lateinit var instance: App
            private set
    }

    /**
     * Accessors for the application singletons
     */
    object AppAccessor {
        val instance: App
            get() = App.instance
        val dataManager: DataManager
            get() = App.instance.dataManager
        val reportManager: ImpressionTracker
            get() = App.instance.reportManager
    }

    lateinit var dataManager: DataManager
    lateinit var reportManager: ImpressionTracker
    // Status bar height
    var statusBarHeight: Int = 0
    // Navigation bar height
    var navBarHeight: Int = 0

    override fun onCreate() {
        super.onCreate()
        // Assigned first so AppAccessor works from here on. Reading the lateinit instance before
        // this line throws.
        instance = this

        FirebaseApp.initializeApp(this)

        // Turn on crash report collection and store the flag
        val core: w_2 = h7.g_2.a().a
        val collectionEnabled: Boolean? = true
        val arbiter: b0_2 = core.b
        // All flag state on arbiter changes under its lock, with arbiter.c taken inside it. Keep
        // that nesting order when touching either lock.
        synchronized(arbiter) {
            if (collectionEnabled != null) {
                arbiter.f = false
            }
            val resolved: Boolean? = if (collectionEnabled != null) {
                collectionEnabled
            } else {
                val firebaseApp: FirebaseApp = arbiter.b
                arbiter.a(firebaseApp.applicationContext)
            }
            arbiter.g = resolved
            val editor = arbiter.a.edit()
            if (collectionEnabled != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true)
            } else {
                editor.remove("firebase_crashlytics_collection_enabled")
            }
            editor.commit()
            synchronized(arbiter.c) {
                if (arbiter.b()) {
                    if (!arbiter.e) {
                        arbiter.d.trySetResult(null)
                        arbiter.e = true
                    }
                } else if (arbiter.e) {
                    arbiter.d = TaskCompletionSource()
                    arbiter.e = false
                }
            }
        }

        // Store the device id as user id of the crash reporter
        val crashReporter = h7.g_2.a()
        // The same id is reported to analytics below as device_id.
        val deviceId: String = Settings.Secure.getString(contentResolver, "android_id")
        val controller: q_2 = crashReporter.a.f
        val metadata: l0_2 = controller.d
        metadata.r = (metadata.s as h0_2).b(deviceId)
        val userMetadata: l0_2 = controller.d
        controller.e.b(s_2(controller, userMetadata))

        val appContext = applicationContext
        // Must be assigned before the setUserProperty calls below, which read the context back
        // from AnalyticsTracker.
        AnalyticsTracker.applicationContext = appContext
        FirebaseAnalytics.getInstance(this)
        val context = AnalyticsTracker.applicationContext
        AnalyticsTracker.setUserProperty("developer_mode",
            context.getSharedPreferences("feed", 0).getBoolean("00", false).toString())
        val androidId: String = Settings.Secure.getString(context.contentResolver, "android_id")
        AnalyticsTracker.setUserProperty("device_id", androidId)
        AnalyticsTracker.trackUserId()
        AnalyticsTracker.setUserProperty("settings_paging_enabled",
            context.getSharedPreferences("feed", 0).getBoolean("9", true).toString())
        AnalyticsTracker.setUserProperty("settings_cellSize",
            AnalyticsTracker.CellType.values()[context.getSharedPreferences("feed", 0).getInt("7", 2)].name)

        // Consent settings are filled in before the manager starts receiving activity lifecycle
        // callbacks.
        ConsentManager.appContext = applicationContext
        ConsentManager.loadSuppressed = false
        ConsentManager.initialized = true
        registerActivityLifecycleCallbacks(ConsentManager.getInstance())

        // Guarded so a value assigned earlier is kept rather than replaced.
        if (!::dataManager.isInitialized) {
            dataManager = DataManager(this)
        }
        if (!::reportManager.isInitialized) {
            reportManager = ImpressionTracker()
        }
    }
}
