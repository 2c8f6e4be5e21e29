/*
 * Makes a ProgressBar always spin indeterminately and tints its indeterminate drawable with the
 * circle_progress color; SRC_ATOP keeps the drawable's shape while replacing its colors.
 */
package cz.dornetix.newsfeed.ui

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import cz.dornetix.newsfeed.R

class CircleProgressBar(ctx: Context, attrs : AttributeSet) : ProgressBar(ctx, attrs) {
    init {
        isIndeterminate = true
        val color = ContextCompat.getColor(context, R.color.circle_progress)
        indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
