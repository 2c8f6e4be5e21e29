/*
 * Base activity for a card panel that the user can drag down to close. setContentView looks up the
 * content, background and navigation bar views and attaches a GestureTouchListener to the content
 * panel; these lateinit views must be set before onLayoutReady or any animation runs. handleTouch
 * feeds events to the detector created in onCreate, whose callbacks move the panel with the
 * finger. On release or fling the panel either springs back to the top or plays slide-down and
 * fade-out animations that finish the activity.
 */
package article.listeners

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.BaseActivity
import cz.dornetix.newsfeed.R

abstract class SwipeCloseActivity : BaseActivity(), GestureDetector.OnGestureListener {

    lateinit var contentPanel: View
    lateinit var backgroundView: View
    lateinit var navigationBar: View
    lateinit var gestureDetector: GestureDetector
    private var dragOffset: Float = 0.0f
    private var panelHidden: Boolean = false

    /**
     * Top padding is the status bar height plus the card top margin, the margin being added only
     * when a status bar height is known; e.g. a 24 px bar and a 16 px margin give 40 px, and the
     * bottom gets the nav bar height.
     */
    override fun onLayoutReady() {
        var statusHeight = App.AppAccessor.instance.statusBarHeight
        if (statusHeight > 0) {
            // keep the card's top margin below the status bar
            statusHeight += resources.getDimension(R.dimen.activity_card_margin_top).toInt()
        }
        contentPanel.setPadding(0, statusHeight, 0, App.AppAccessor.instance.navBarHeight)
        navigationBar.layoutParams.height = App.AppAccessor.instance.navBarHeight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing 0 for both resources disables the default window transition on open; finish does
        // the same on close.
        overridePendingTransition(0, 0)
        gestureDetector = GestureDetector(this, this)
        gestureDetector.setIsLongpressEnabled(false)
    }
    
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)

        backgroundView = findViewById(R.id.background)
        contentPanel = findViewById(R.id.content)
        navigationBar = findViewById(R.id.navigationBar)

        contentPanel.setOnTouchListener(
            GestureTouchListener(
                this
            )
        )
    }

    /**
     * Back starts the normal-speed close animation rather than finishing at once; finish runs when
     * the slide ends.
     */
    override fun onBackPressed() {
        hidePanel(false)
    }

    open fun handleTouch(event: MotionEvent): Boolean {
        val result = gestureDetector.onTouchEvent(event)
        // A release or cancel the detector did not consume, such as the end of a drag without a
        // fling, goes to onSingleTapUp so the panel either snaps back or closes.
        if (!result && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            onSingleTapUp(event)
        }
        return result
    }

    open fun showPanel() {

        panelHidden = false

        val slide = AnimationUtils.loadAnimation(this, R.anim.slide_up)

        contentPanel.startAnimation(slide)

        val fade = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        backgroundView.startAnimation(fade)
    }

    open fun hidePanel(fast: Boolean) {

        // This guard makes repeated calls, such as a back press during a fling, start the close
        // animation and finish only once.
        if (panelHidden) return

        panelHidden = true

        val slide = AnimationUtils.loadAnimation(this, R.anim.slide_down)
        // A fast close shortens both animations to 200 ms; otherwise durations come from the
        // animation resources.
        if (fast) slide.duration = 200

        contentPanel.startAnimation(slide)

        val fade = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        if (fast) fade.duration = 200

        backgroundView.startAnimation(fade)
        navigationBar.startAnimation(fade)

        // finish is tied to the end of the slide, so the activity remains until the panel has left
        // the screen.
        slide.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}

        })
    }

    open fun dismiss(fast: Boolean) {
        hidePanel(fast)
    }

    override fun onLongPress(e: MotionEvent) {}

    override fun onShowPress(e: MotionEvent) {}

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {

        // dragOffset from onDown keeps the grip point: panel at y 0 and touch at raw y 300 give
        // offset -300, so a finger at 450 puts the panel at 150; negative results clamp to 0 so
        // the panel never rises above the top.
        var y = e2.rawY + dragOffset
        if (!(y > 0f)) {
            y = 0f
        }

        contentPanel.animate().y(y).setDuration(0).start()

        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        if (e1 == null) return true

        val dpi = DisplayMetrics.DENSITY_DEFAULT.toFloat()
        val dp = resources.displayMetrics.densityDpi.toFloat() / dpi

        // Velocity is in dp per millisecond: a 480 px drop in 100 ms on a 480 dpi screen (factor
        // 3) gives 1.6, a fast dismiss; upward flings are negative and take the release path.
        val velocity = (e2.rawY - e1.rawY) / dp / (e2.eventTime - e1.eventTime)

        // a fast enough downward fling closes the panel, a slow one is treated as a release
        if (velocity >= 1f) {
            dismiss(velocity >= 1.5f)
        } else {
            onSingleTapUp(e2)
        }

        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        dragOffset = contentPanel.y - e.rawY
        return true
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {

        //if we swiped more than 30% of the screen
        if (contentPanel.y >= resources.displayMetrics.heightPixels * 0.3) {
            dismiss(true)

        } else {

            contentPanel.animate().y(0f).setDuration(100).start()

        }
        return true
    }
}
