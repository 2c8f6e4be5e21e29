/*
 * Does the same pull-from-top hand-off as ArticleWebView, for a RecyclerView: while a gesture that
 * began at the top moves downward, events go to dragListener and the list does not scroll. Here
 * the gesture starts at the first ACTION_MOVE after an UP or CANCEL, and whether the list is at
 * the top is read from computeVerticalScrollOffset once, at that start.
 */
package cz.dornetix.newsfeed.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DragRecyclerView(ctx: Context, attrs : AttributeSet) : RecyclerView(ctx, attrs) {
    interface DragListener {
        fun onDrag(ev: MotionEvent): Boolean
    }

    var dragListener: DragListener? = null
    var touchActive = false
    var touchStartY = 0f
    var atTopAtStart = false
    var dragging = false

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var consumeEvent = true
        if (event != null) {
            val pointY = event.y
            if (event.action == MotionEvent.ACTION_MOVE) {
                if (!touchActive) {
                    touchActive = true
                    touchStartY = pointY
                    dragging = false
                    atTopAtStart = computeVerticalScrollOffset() == 0
                }

                if (dragging) {
                    dragListener?.onDrag(event)
                    consumeEvent = false
                } else if (!dragging) {
                    // On the starting move pointY equals touchStartY, so dragging can only begin
                    // on a later move that is lower than the start.
                    if (atTopAtStart && pointY > touchStartY) {
                        dragging = true
                        event.action = MotionEvent.ACTION_DOWN
                        dragListener?.onDrag(event)
                        consumeEvent = false
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Clearing this makes the next move start a new gesture.
                touchActive = false
                if (dragging) {
                    dragging = false
                    dragListener?.onDrag(event)
                }
            }
        }
        return if (consumeEvent) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
