package cz.dornetix.newsfeed

import android.provider.Settings
import com.google.firebase.FirebaseApp
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part, before Robolectric creates App for each test: a device always has an
 * android_id (App.onCreate reads it), Robolectric has none; and each test starts as a new
 * process would, without the FirebaseApp of an earlier test's App.
 */
class AndroidIdPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, "android_id", ANDROID_ID)
        FirebaseApp.clearInstancesForTest()
    }

    companion object {
        const val ANDROID_ID = "a1b2c3d4e5f60789"
    }
}
