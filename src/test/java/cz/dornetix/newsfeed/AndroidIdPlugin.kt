package cz.dornetix.newsfeed

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part: a device always has an android_id (App.onCreate reads it), Robolectric has
 * none. Set before Robolectric creates App, for every test.
 */
class AndroidIdPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, "android_id", ANDROID_ID)
    }

    companion object {
        const val ANDROID_ID = "a1b2c3d4e5f60789"
    }
}
