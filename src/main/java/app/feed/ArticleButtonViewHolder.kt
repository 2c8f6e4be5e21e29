/*
 * Holds one feed cell whose button, not the whole cell, reports clicks. The holder registers
 * itself as the button's click listener, and each click passes the bound article and the holder to
 * the current listener.
 */
package app.feed

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleRef
import cz.dornetix.newsfeed.R

class ArticleButtonViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    val titleView: TextView = view.findViewById(R.id.titleView)
    val textView: TextView = view.findViewById(R.id.textView)
    val imageView: ImageView = view.findViewById(R.id.imageView)
    val button: Button = view.findViewById(R.id.button)

    var article: ArticleRef? = null
    var listener: ButtonClickListener? = null

    init {
        button.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The article must be assigned before the button is clicked while a listener is set,
        // because the non-null assertion throws if it is still null.
        listener?.onButtonClick(article!!, this)
    }

    interface ButtonClickListener {
        fun onButtonClick(ref: ArticleRef, holder: ArticleButtonViewHolder)
    }
}
