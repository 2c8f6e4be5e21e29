package cz.dornetix.newsfeed

import android.provider.Settings
import app.analytics.SnackbarHelper
import com.google.firebase.FirebaseApp
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part, before Robolectric creates App for each test: a device always has an
 * android_id (App.onCreate reads it), Robolectric has none; and each test starts as a new
 * process would, without the FirebaseApp, the impression timer and the tap time of an earlier
 * test's App.
 */
class AndroidIdPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, "android_id", ANDROID_ID)
        FirebaseApp.clearInstancesForTest()
        runCatching { App.instance.reportManager.timer?.cancel() }
        SnackbarHelper.lastClickTime = 0L
    }

    companion object {
        const val ANDROID_ID = "a1b2c3d4e5f60789"
    }
}
