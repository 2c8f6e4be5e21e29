package cz.dornetix.newsfeed.util

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SmoothScrollLinearLayoutManager
/**
 * @param orientation Layout orientation. Should be [HORIZONTAL] or [VERTICAL].
 * @param reverseLayout When set to true, layouts from end to start.
 */
    (context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView,
                                        state: RecyclerView.State?, position: Int) {
        // ms per pixel = SPEED / densityDpi. At 480 dpi that is 120 / 480 = 0.25 ms/px, so 1000 px
        // take about 250 ms. A larger value scrolls more slowly.
        val SPEED = 120f // Change this value (default=25f)
        val smoothScroller: LinearSmoothScroller = object : StartSmoothScroller(recyclerView.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                // Toward the target, as the layout's orientation and direction give it.
                return this@SmoothScrollLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return SPEED / displayMetrics.densityDpi
            }
        }

        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private open inner class StartSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        protected override fun getVerticalSnapPreference(): Int {
            // The target item ends aligned with the top edge of the list.
            return SNAP_TO_START
        }
    }
}
