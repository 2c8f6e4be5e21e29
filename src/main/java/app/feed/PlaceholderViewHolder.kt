/*
 * Wraps either a given view or a blank View created in the parent's context.
 */
package app.feed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder : RecyclerView.ViewHolder {

    lateinit var itemView: View

    constructor(view: View) : super(view) {
        this.itemView = view
    }

    constructor(parent: ViewGroup) : super(View(parent.context))
}
