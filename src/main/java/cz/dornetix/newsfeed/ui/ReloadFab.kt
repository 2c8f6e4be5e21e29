package cz.dornetix.newsfeed.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class ReloadFab(ctx: Context, attrs : AttributeSet?) : ExtendedFloatingActionButton(ctx, attrs) {
    var active = true

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Size, padding and margin values assigned from outside this class. They stay 0 until
     * assigned.
     */
    var initialWidth = 0
    var initialHeight = 0
    var initialPaddingStart = 0
    var initialPaddingEnd = 0
    var initialMargin = 0

    /** Back to the top-of-list state: hidden at once, until scrolling shows it again. */
    fun reset() {
        visibility = View.GONE
    }
}
