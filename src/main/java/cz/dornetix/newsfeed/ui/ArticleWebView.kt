/*
 * Lets a downward pull on a WebView that is scrolled to the top go to a listener instead of
 * scrolling the page. onScrollChanged keeps scrolledY current. ACTION_DOWN records where the touch
 * started and whether the page was at the top. The first qualifying ACTION_MOVE switches into
 * dragging, and from then on move and end events are forwarded until the gesture finishes.
 */
package cz.dornetix.newsfeed.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class ArticleWebView(ctx: Context, attrs : AttributeSet) : WebView(ctx, attrs) {
    interface DragListener {
        fun onDrag(ev: MotionEvent): Boolean
    }

    var dragListener: DragListener? = null
    var touchStartY = 0f
    var scrolledY = 0
    var startedAtTop = false
    var dragging = false

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrolledY = t
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var consumeEvent = true
        if (event != null) {
            val pointY = event.y
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchStartY = pointY
                dragging = false
                startedAtTop = scrolledY == 0
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (dragging) {
                    if (dragListener != null) {
                        dragListener?.onDrag(event)
                    }
                    consumeEvent = false
                } else if (!dragging && startedAtTop && pointY > touchStartY && scrolledY <= 0) {
                    dragging = true
                    // The listener receives this first move as ACTION_DOWN, so it sees a drag
                    // begin here; the event object itself is changed.
                    event.action = MotionEvent.ACTION_DOWN
                    if (dragListener != null) {
                        dragListener?.onDrag(event)
                    }
                    consumeEvent = false
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (dragging) {
                    dragging = false
                    if (dragListener != null) {
                        dragListener?.onDrag(event)
                    }
                }
            }
        }
        return if (consumeEvent) {
            super.onTouchEvent(event)
        } else {
            // While dragging, super is skipped so the page does not scroll with the pull.
            false
        }
    }
}
