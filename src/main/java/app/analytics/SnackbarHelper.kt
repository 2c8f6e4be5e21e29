package app.analytics

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import c0.a_2
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.snackbar.SnackbarManager
import consent.AndroidUtils
import cz.dornetix.newsfeed.R
import g.j_2

internal class SnackbarHelper : AndroidUtils() {

    companion object Utils {
        var lastShownTime = 0L

        fun applyNightMode(clss: Activity) {
            // Set night mode: -1 follow system, 3 auto battery, 1 off, 2 on
            val nightMode = clss.getSharedPreferences("feed", 0).getInt("8", 0)

            // A stored 0 picks a system-driven mode, following the system from Q and using the
            // battery-based mode before. A stored 1 maps to off, and every other value maps to on.
            if (nightMode == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    j_2.y(-1)
                else
                    j_2.y(3)
            } else
                j_2.y(
                    if (nightMode == 1) 1
                    else 2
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
            // Find a suitable parent view
            var candidate: View? = view
            // Walk up the hierarchy and stop at the first CoordinatorLayout or at the content
            // frame. Other FrameLayouts are kept as a fallback, with the outermost one winning.
            // The passed view is itself a CoordinatorLayout, so it is chosen on the first step.
            var parent: ViewGroup? = null
            while (candidate != null) {
                if (candidate is CoordinatorLayout) {
                    parent = candidate
                    break
                }
                if (candidate is FrameLayout) {
                    if (candidate.id == android.R.id.content) {
                        parent = candidate
                        break
                    }
                    parent = candidate
                }
                val viewParent = candidate.parent
                candidate = if (viewParent is View) viewParent else null
            }
            if (parent == null) {
                throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
            }

            // Inflate our custom view
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            // Both styled attributes must resolve to use the Material layout. If either is missing
            // (-1), the design layout is used.
            val styles = context.obtainStyledAttributes(Snackbar.s)
            val firstStyle = styles.getResourceId(0, -1)
            val secondStyle = styles.getResourceId(1, -1)
            // The TypedArray must not be read after recycle, so both ids are taken first.
            styles.recycle()

            val contentViewRes =
                if (firstStyle == -1 || secondStyle == -1) R.layout.design_layout_snackbar_include
                else R.layout.mtrl_layout_snackbar_include

            // Inflated without attaching, so parent only supplies the layout params.
            val contentView = inflater.inflate(contentViewRes, parent, false) as SnackbarContentLayout

            // Prepare the snackbar
            val snackbar = Snackbar(context, parent, contentView, contentView)
            (snackbar.c.getChildAt(0) as SnackbarContentLayout).getMessageView().text = message
            snackbar.e = Snackbar.LENGTH_SHORT

            // Apply the action
            val actionText = context.getText(action)
            val button = (snackbar.c.getChildAt(0) as SnackbarContentLayout).getActionView()
            TextUtils.isEmpty(actionText)
            button.visibility = View.GONE
            button.setOnClickListener(null)
            snackbar.r = false

            // Apply the color
            val color = a_2.b(view.context, R.color.primary)
            (snackbar.c.getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(color)

            // Show the snackbar
            val manager = SnackbarManager.b()
            val duration = snackbar.i()
            val callback = snackbar.m
            // The manager's fields are read and changed only while holding manager.a.
            synchronized(manager.a) {
                if (manager.c(callback)) {
                    val currentRecord = manager.c
                    currentRecord.b = duration
                    manager.b.removeCallbacksAndMessages(currentRecord)
                    manager.g(manager.c)
                } else {
                    if (manager.d(callback)) {
                        manager.d.b = duration
                    } else {
                        manager.d = SnackbarManager.SnackbarRecord(duration, callback)
                    }
                    val currentRecord = manager.c
                    if (currentRecord == null || !manager.a(currentRecord, 4)) {
                        manager.c = null
                        manager.h()
                    }
                }
            }
        }
    }

}
