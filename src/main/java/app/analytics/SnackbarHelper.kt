package app.analytics

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import consent.AndroidUtils
import cz.dornetix.newsfeed.R

internal class SnackbarHelper : AndroidUtils() {

    companion object Utils {
        var lastClickTime = 0L

        fun applyNightMode(clss: Activity) {
            val nightMode = clss.getSharedPreferences("feed", Context.MODE_PRIVATE).getInt("8", 0)

            // A stored 0 picks a system-driven mode, following the system from Q and using the
            // battery-based mode before. A stored 1 maps to off, and every other value maps to on.
            if (nightMode == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
            } else
                AppCompatDelegate.setDefaultNightMode(
                    if (nightMode == 1) AppCompatDelegate.MODE_NIGHT_NO
                    else AppCompatDelegate.MODE_NIGHT_YES
                )

            // Light status bar in day mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the night bits of uiMode decide the status bar style.
                val currentNightMode = clss.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

                // Light bars for forced day mode, or for system mode when the current
                // configuration is not night.
                if (nightMode == 1 || (nightMode == 0 && currentNightMode == Configuration.UI_MODE_NIGHT_NO)) {
                    setLightStatusBar(true, clss)
                } else {
                    setLightStatusBar(false, clss)
                }
            }

            AnalyticsTracker.onNightModeChanged()
        }

        fun setLightStatusBar(lightMode: Boolean, clss: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = clss.window.decorView
                val flags: Int

                if (lightMode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The light navigation bar flag exists only from API 26 (O), so older
                        // versions get the light status bar alone.
                        flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } else {
                    flags = 0
                }

                // Assignment replaces every other system UI visibility flag, not just the light
                // ones.
                decorView.systemUiVisibility = flags
            }
        }

        /**
         * Shows a Snackbar with the given message.
         *
         * @param message       String containing the text to display
         * @param view          View containing to be used for finding an appropriate
         *                      ancestor
         * @param action        String resource of the action; the action button stays hidden
         * @param listener      Not used
         */
        @Suppress("SameParameterValue")
        fun showSnackbar(
            message: String, view: CoordinatorLayout,
            action: Int = android.R.string.ok,
            listener: View.OnClickListener?
        ) {
            // Prepare the snackbar; make() takes the passed CoordinatorLayout itself as parent.
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)

            // Apply the action: without a listener the action button stays hidden.
            snackbar.setAction(view.context.getText(action), null)

            // Apply the color
            val color = ContextCompat.getColor(view.context, R.color.primary)
            snackbar.setActionTextColor(color)

            // Show the snackbar
            snackbar.show()
        }
    }

}
