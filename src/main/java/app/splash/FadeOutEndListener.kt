package app.splash

import android.view.animation.Animation
import androidx.fragment.app.FragmentActivity

class FadeOutEndListener(val fragment: FragmentActivity?, val target: SplashFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {

    }

    /**
     * Runs after the fade-out ends, so the splash is removed only once it is faded. With a null
     * activity, nothing is removed.
     */
    override fun onAnimationEnd(animation: Animation?) {
        val manager = fragment?.t()
        if (manager != null) {
            // Removes the splash fragment with a fade-out exit animation.
            val transaction = androidx.fragment.app.b_2(manager)
            transaction.b = 0
            transaction.c = android.R.anim.fade_out
            transaction.d = 0
            transaction.e = 0
            transaction.m(target)
            // The transaction only takes effect once committed here.
            transaction.c()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
