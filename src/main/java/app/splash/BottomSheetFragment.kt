package app.splash

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dornetix.newsfeed.R

class BottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Only hosts implementing this get the fades; for other hosts, cancelling does not call
     * dismiss.
     */
    interface FadeHost {
        fun getBackgroundView(): View?

        fun getPanelView(): View?

        fun dismiss(fragment: BottomSheetFragment)
    }

    override fun J(savedInstanceState: Bundle?) {
        super.J(savedInstanceState)
        // Normal style with the custom bottom sheet theme.
        if (FragmentManager.O(2)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment $this to 0, 2131820786")
        }
        n0 = 0
        o0 = R.style.CustomBottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window background is transparent, so only the sheet's own layout shows.
        u0?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The layout id comes from the "pm_lid" argument; without arguments, no view is inflated.
        return v?.getInt("pm_lid", 0)?.let {
            inflater.inflate(it, container, false)
        }
    }

    override fun M() {
        super.M()
    }

    override fun S() {
        super.S()

        val host = h()
        if (host is FadeHost) {
            val backgroundView = host.getBackgroundView()
            // The view is made visible before fade_in starts, otherwise the animation would not
            // show.
            backgroundView?.visibility = View.VISIBLE
            backgroundView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_in))
            val panelView = host.getPanelView()
            panelView?.visibility = View.VISIBLE
            panelView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_in))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        val host = h()

        if (host is FadeHost) {
            val backgroundView = host.getBackgroundView()
            // fade_out starts before the view is set GONE, and dismissing is then left to the
            // host.
            backgroundView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_out))
            backgroundView?.visibility = View.GONE
            val panelView = host.getPanelView()
            panelView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_out))
            panelView?.visibility = View.GONE
            host.dismiss(this)
        }
    }
}
