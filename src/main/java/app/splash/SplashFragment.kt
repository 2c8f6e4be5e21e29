/*
 * Splash screen shown over the activity that fades its logo out shortly after resuming, then
 * removes itself. onCreateView inflates the layout and adjusts the logo for the API level.
 * onResume sets light system bar flags on some versions and schedules the fade. FadeOutEndListener
 * performs the removal when the fade ends.
 */
package app.splash

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.R

class SplashFragment: Fragment() {

    lateinit var root: View
    lateinit var logo: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_splash,
                container, false)

        logo = root.findViewById(R.id.logo)

        // Below API 23 the logo background is tinted with red_splash in SRC mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            logo.background.setColorFilter(ContextCompat.getColor(logo.context, R.color.red_splash),
                    PorterDuff.Mode.SRC)
        }

        // Above API 29 the logo panel is pushed down by the app's stored status bar height.
        if (Build.VERSION.SDK_INT > 29) {
            root.findViewById<View>(R.id.logo_panel).setPadding(0,
                    App.AppAccessor.instance.statusBarHeight, 0, 0)
        }

        return root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Only on API 23 to 28 are light status bar icons requested; from 26 on, light navigation
        // bar icons are also requested. BASE_FLAGS is 0, so no other flags are set.
        if (Build.VERSION.SDK_INT in 23..28) {
            activity?.run {
                getWindow().decorView.run {
                    if (Build.VERSION.SDK_INT >= 26) {
                        systemUiVisibility = BASE_FLAGS or
                                android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    } else {
                        systemUiVisibility = BASE_FLAGS or
                                android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            }
        }

        // After 700 ms the logo fades out. If the fragment has lost its activity by then, nothing
        // happens and the splash stays.
        root.postDelayed({
            // Fades the logo out; FadeOutEndListener then removes the splash.
            activity?.run {
                val fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
                // fillAfter keeps the logo at its faded end state until the fragment is removed.
                fadeOut.fillAfter = true
                fadeOut.setAnimationListener(FadeOutEndListener(this, this@SplashFragment))
                logo.startAnimation(fadeOut)
            }
        }, 700L)
    }

    companion object {
        const val BASE_FLAGS = 0
    }
}
