/*
 * Shows one related article as a card sized from the screen inside a horizontal list. The init
 * block fixes the card width and derives the image height. A click reports the bound article only
 * when both article and listener are present.
 */
package app.feed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.Article
import consent.AndroidUtils
import cz.dornetix.newsfeed.R

class RelatedArticleViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val content: View = view.findViewById(R.id.content)

    val titleView: TextView = view.findViewById(R.id.titleView)
    val magazineIcon: ImageView = view.findViewById(R.id.magazineIcon)
    val magazineName: TextView = view.findViewById(R.id.magazineName)
    val imageView: ImageView = view.findViewById(R.id.imageView)

    var article: Article? = null
    var listener: RelatedArticleClickListener? = null

    init {
        val selector = view.findViewById<View>(R.id.selector)
        selector.setOnClickListener(this)

        val imagePanel = view.findViewById<FrameLayout>(R.id.imagePanel)

        // The card width is 55% of the min screen size: 1080 px gives 594 px.
        val maxWidth = AndroidUtils.getMinScreenSize(content.context)
        val width = (maxWidth * 0.55).toInt()

        // This needs layout params on the inflated view, which inflating with a parent and
        // attachToRoot false provides.
        view.layoutParams.width = width

        val spec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.AT_MOST)
        // AT_MOST lets the content be narrower than the card width. The image height below follows
        // the width actually measured, at a 0.6 ratio: 594 px gives 356 px.
        content.measure(spec, 0)

        val measuredWidth = imagePanel.measuredWidth
        imagePanel.layoutParams.height = (measuredWidth * 0.6f).toInt()
    }

    override fun onClick(view: View?) {
        val article = this.article

        if (article != null && listener != null) {
            listener!!.onArticleClick(article, this)
        }
    }

    interface RelatedArticleClickListener {
        fun onArticleClick(article: Article, holder: RelatedArticleViewHolder)
    }
}
