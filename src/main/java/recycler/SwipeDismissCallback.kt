/*
 * Turns an ItemTouchHelper swipe into a callback carrying the adapter position, without letting
 * items be reordered. For ArticleViewHolder items only the content view moves. onChildDraw lifts
 * it above its neighbours and translates it, keeping its old elevation in a view tag, and
 * clearView restores the elevation and translation once the gesture ends. Other holders are drawn
 * by the base callback.
 */
package recycler

import android.graphics.Canvas
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.dornetix.newsfeed.R
import app.feed.ArticleViewHolder

class SwipeDismissCallback(dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    var listener: OnSwipedListener? = null

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning false means drag moves never reorder the list.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (listener != null) {
            // The position is whatever the holder reports at swipe time; removing the item is left
            // to the listener.
            listener?.onSwiped(viewHolder.adapterPosition)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null && viewHolder is ArticleViewHolder) {
            val itemViewHolder = viewHolder
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (viewHolder is ArticleViewHolder) {
            val view = viewHolder.content
            if (isCurrentlyActive) {
                var originalElevation: Any? = view.getTag(R.id.item_touch_helper_previous_elevation)
                // The tag doubles as a once-per-gesture flag: only the first active frame saves
                // the old elevation and lifts the view, and later frames skip this.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view)
                    val childCount = recyclerView.childCount
                    var maxElevation = 0f
                    for (i in 0 until childCount) {
                        val child = recyclerView.getChildAt(i)
                        if (child === view) {
                            continue
                        }
                        val elevation = ViewCompat.getElevation(child)
                        if (elevation > maxElevation) {
                            maxElevation = elevation
                        }
                    }
                    // The view is set one above the highest elevation among the RecyclerView's
                    // children: with others at 2 and 4, the swiped content goes to 5, so it draws
                    // on top of them.
                    ViewCompat.setElevation(view, maxElevation + 1)
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation)
                }
            }
            // Translation is applied on every frame, including after the gesture is no longer
            // active and the view is animating.
            view.setTranslationX(dX)
            view.setTranslationY(dY)
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        var anotherViewHolder = viewHolder
        var view: View? = null
        if (anotherViewHolder is ArticleViewHolder) {
            val itemViewHolder = anotherViewHolder as ArticleViewHolder?
            view = itemViewHolder?.content
            anotherViewHolder = itemViewHolder
        }
        if (view == null) {
            view = anotherViewHolder?.itemView
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ArticleViewHolder) {
            val view = viewHolder.content
            val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
            // Only a Float tag is restored, so a null tag leaves the elevation unchanged.
            if (tag is Float) {
                ViewCompat.setElevation(view, tag as Float)
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null)
            view.setTranslationX(0f)
            view.setTranslationY(0f)
        }
    }

    interface OnSwipedListener {
        fun onSwiped(adapterPosition: Int)
    }
}
