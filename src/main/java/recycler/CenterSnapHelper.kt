/*
 * Snaps a vertical list so that an item's top edge lines up with the top of the padded area,
 * moving one item per fling; horizontal layouts fall back to LinearSnapHelper. findSnapView picks
 * the child nearest the start, calculateDistanceToFinalSnap gives how far to scroll it there, and
 * findTargetSnapPosition steps one position in the fling's direction. All vertical measuring uses
 * the helper built from the constructor's layout manager, so the same manager is assumed to be
 * passed in later.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class CenterSnapHelper(recyclerView: RecyclerView.LayoutManager?) : LinearSnapHelper() {
    var orientationHelper: OrientationHelper

    init {
        orientationHelper = OrientationHelper.createVerticalHelper(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView)
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            // Distance is the child's start minus the padded start: a child whose decorated top is
            // at 140, in a list with 40 top padding, needs 100 pixels of scroll.
            out[1] = orientationHelper.getDecoratedStart(targetView)
            out[1] -= orientationHelper.startAfterPadding
        } else {
            out[1] = 0
        }

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager.canScrollVertically()) {
            var closestChild: View? = null
            val childCount = layoutManager.childCount
            if (childCount == 0) {
                return closestChild
            }
            val start = orientationHelper.startAfterPadding
            var absClosest = Integer.MAX_VALUE
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                var childStart = orientationHelper.getDecoratedStart(child)
                val absDistanceToStart = Math.abs(childStart - start)
                // Strict less-than keeps the earlier child when two are equally close.
                if (absDistanceToStart < absClosest) {
                    absClosest = absDistanceToStart
                    closestChild = child
                }
            }
            return closestChild
        } else if (layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager)
        } else {
            return null
        }
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // With no children, or a layout that scrolls neither way, there is nothing to snap and
        // NO_POSITION is returned.
        val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val currentPosition = layoutManager.getPosition(snapView)
        val direction: Int
        val targetPosition: Int
        var firstItem = RecyclerView.NO_POSITION
        if (layoutManager.canScrollHorizontally()) {
            if (velocityX < 0) {
                targetPosition = currentPosition - 1
            } else {
                targetPosition = currentPosition + 1
            }
            firstItem = targetPosition
        }
        // Vertical scrolling takes precedence when both directions are possible
        if (layoutManager.canScrollVertically()) {
            if (velocityY < 0) {
                direction = currentPosition - 1
            } else {
                direction = currentPosition + 1
            }
            firstItem = direction
        }

        val lastItem = layoutManager.itemCount - 1
        // The target is clamped into the list: at position 7 with velocityY -500 the target is 6;
        // at the last position 19 of 20 with positive velocity, 20 is cut back to 19.
        return Math.min(lastItem, Math.max(firstItem, 0))
    }
}
