package cz.dornetix.newsfeed

import app.analytics.ConnectivityReceiver
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import consent.AndroidUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

/**
 * Activity that captures and fires events when network connectivity changes.
 */
abstract class BaseActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityListener {

    val connectivityReceiver = ConnectivityReceiver()

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // e.g. if registering failed in onResume. That case is ignored.
        try {
            // Cleared first so no callback reaches a paused activity.
            connectivityReceiver.listener = null
            unregisterReceiver(connectivityReceiver)
        } catch (iae: IllegalArgumentException) {
            // Ignored.
        }

    }

    override fun onResume() {
        super.onResume()
        try {
            connectivityReceiver.listener = (this)
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(connectivityReceiver, filter)
        } catch (iae: IllegalArgumentException) {
            // Ignored.
        }

    }

    /**
     * Called when network connectivity changes according to broadcast.
     *
     * @param connected true if it is connected, false otherwise
     */
    override fun onConnectivityChanged(connected: Boolean) {

    }

    fun setFullScreen(root: View) {
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

       // On API 30 and above, the window is also told not to fit system windows.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
           window.setDecorFitsSystemWindows(false)
       }

        // Looks up the platform status_bar_height dimension. The height is 0 when the resource is
        // absent.
        App.AppAccessor.instance.statusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android").run {

            if (this > 0) resources.getDimensionPixelSize(this) else 0
        }

        App.AppAccessor.instance.navBarHeight = AndroidUtils.getNavigationBarHeight(this)

        // Called after both bar heights are stored in App, so overrides can read them.
        onLayoutReady()

        // Root padding then follows the live system bar insets, top and bottom.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.setPadding(
                    0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                )
            } else {
                @Suppress("DEPRECATION") // If we're running on older platform, use deprecated methods
                view.setPadding(
                    0, insets.systemWindowInsetTop,
                    0, insets.systemWindowInsetBottom
                )
            }

            // clients must consume the inset or the children won't get anything
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // Consuming the insets keeps them from being applied again to the children.
                insets.consumeSystemWindowInsets()
            } else {
                @Suppress("DEPRECATION") // If we're running on older platform, use deprecated methods
                insets.consumeStableInsets()
            }
        }
    }

    // Override in case you are interested when layout is ready
    open fun onLayoutReady() {}

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
