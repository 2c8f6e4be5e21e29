/*
 * Fills a placeholder layout with a no-connection title, text and image, and wires its button;
 * child views are looked up once by id and kept in a map.
 */
package cz.dornetix.newsfeed.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cz.dornetix.newsfeed.R

class EmptyView(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {
    /**
     * The setter pushes the value to the button; the initial true goes to the backing field only.
     */
    var buttonEnabled = true
        set(enabled) {
            field = enabled
            (findCachedView(R.id.button) as Button).isEnabled = enabled
        }

    fun showNoConnection() {
        (findCachedView(R.id.titleView) as TextView).setText(R.string.error_no_connection_title)
        (findCachedView(R.id.textView) as TextView).setText(R.string.error_no_connection_text)
        (findCachedView(R.id.imageView) as ImageView).setImageResource(R.drawable.ic_offline)
        buttonEnabled = true
    }

    fun setClickListener(listener: OnClickListener) {
        (findCachedView(R.id.button) as Button).setOnClickListener(listener)
    }

    private val views: MutableMap<Int, View> = LinkedHashMap()

    fun findCachedView(id: Int) : View? {
        var v = views.get(id)
        // A missing id is not cached, so it is searched again on each call; the callers' casts
        // throw if the layout lacks the view.
        if (v == null) {
            val foundView = findViewById<View?>(id)
            if (foundView != null) {
                views.put(id, foundView)
            }
            v = foundView
        }
        return v
    }
}
