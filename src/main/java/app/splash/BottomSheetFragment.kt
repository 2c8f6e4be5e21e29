/*
 * Bottom sheet dialog whose layout resource id comes from the "pm_lid" argument. When its activity
 * implements FadeHost, the sheet fades that host's background and panel views in on start. On
 * cancel it fades them out, hides them and asks the host to dismiss the sheet. A host without
 * FadeHost gets no fades, and cancel then does not call dismiss.
 */
package app.splash

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dornetix.newsfeed.R

class BottomSheetFragment : BottomSheetDialogFragment() {

    interface FadeHost {
        fun getBackgroundView(): View?

        fun getPanelView(): View?

        fun dismiss(fragment: BottomSheetFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Normal style with the custom bottom sheet theme.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the themed sheet and the host's own background view
        // show through.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Without arguments, no view is returned; otherwise the id stored under "pm_lid" is
        // inflated.
        return arguments?.getInt("pm_lid", 0)?.let {
            inflater.inflate(it, container, false)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        val host = activity
        if (host is FadeHost) {
            val backgroundView = host.getBackgroundView()
            // The views are made visible before the fade-in starts, so the animation is seen.
            backgroundView?.visibility = View.VISIBLE
            backgroundView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_in))
            val panelView = host.getPanelView()
            panelView?.visibility = View.VISIBLE
            panelView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_in))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        val host = activity

        if (host is FadeHost) {
            val backgroundView = host.getBackgroundView()
            // The fade-out is started before the views are set to GONE. The host's dismiss is
            // called last, after both views are hidden.
            backgroundView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_out))
            backgroundView?.visibility = View.GONE
            val panelView = host.getPanelView()
            panelView?.startAnimation(AnimationUtils.loadAnimation(host, R.anim.fade_out))
            panelView?.visibility = View.GONE
            host.dismiss(this)
        }
    }
}
