/*
 * Adds the stored left and right spacing beside each item in a list, while vertical offsets stay
 * zero.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val left: Int, top: Int,
    private val right: Int, bottom: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.viewLayoutPosition
        // Indexed assignment maps to Rect.set(left, top, right, bottom), with the assigned value
        // as bottom.
        outRect[0, 0, 0] = 0
        // Only horizontal spacing is applied.
        outRect[left, 0, right] = 0
    }

}
