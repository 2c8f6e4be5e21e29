/*
 * Animation listener that acts only at the end of an animation. It removes the given splash
 * fragment from the activity's fragment manager, with a fade-out exit. A null activity means
 * nothing happens.
 */
package app.splash

import android.view.animation.Animation
import androidx.fragment.app.FragmentActivity

class FadeOutEndListener(val activity: FragmentActivity?, val target: SplashFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        val manager = activity?.supportFragmentManager
        if (manager != null) {
            // Removes the splash fragment with a fade-out exit animation.
            val transaction = manager.beginTransaction()
            transaction.setCustomAnimations(0, android.R.anim.fade_out, 0, 0)
            transaction.remove(target)
            // Allowing state loss keeps the removal from throwing if the activity has already
            // saved its state when the animation ends.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
