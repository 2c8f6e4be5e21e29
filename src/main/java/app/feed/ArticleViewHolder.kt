/*
 * Binds one feed article to a small, medium or large cell and sizes its image panel when the
 * holder is built. The init block measures the content at a fixed width to fix the image height
 * once, and wires clicks on the selector and the bookmark button. bind fills the text, relative
 * time, bookmark tint and Glide images, and stores the article. onClick and updateBookmark use
 * that stored article. create picks the layout from the view type.
 */
package app.feed

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.article.Article
import article.listeners.ArticleActionClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import consent.AndroidUtils
import cz.dornetix.newsfeed.R
import java.util.Calendar

class ArticleViewHolder(view: View, section: AnalyticsTracker.ArticleSection) : RecyclerView.ViewHolder(view), View.OnClickListener {

    val content: View = view.findViewById(R.id.content)
    private val titleView: TextView = view.findViewById(R.id.titleView)
    /**
     * Nullable so that a cell layout without R.id.perexView can still be bound; bind then skips
     * the perex.
     */
    private val perexView: TextView? = view.findViewById(R.id.perexView)
    private val magazineIcon: ImageView = view.findViewById(R.id.magazineIcon)
    private val magazineName: TextView = view.findViewById(R.id.magazineName)
    private val timeView: TextView = view.findViewById(R.id.timeView)
    private val imageView: ImageView = view.findViewById(R.id.imageView)
    private var deleteName: TextView = view.findViewById(R.id.deleteMagazineName)
    private val bookmarkButton: ImageButton = view.findViewById(R.id.buttonBookmark)

    var article: Article? = null
    var clickListener: ArticleClickListener? = null

    init {
        // The whole cell is clicked through the selector view, not through itemView.
        view.findViewById<View>(R.id.selector).setOnClickListener(this)

        val imagePanel = view.findViewById<FrameLayout>(R.id.imagePanel)
        // The content is measured at exactly the min screen size width with a zero (unspecified)
        // height spec. This fills in the image panel's measured width before any real layout pass.
        content.measure(
                View.MeasureSpec.makeMeasureSpec(AndroidUtils.getMinScreenSize(content.context),
                        View.MeasureSpec.EXACTLY), 0)
        val width = imagePanel.measuredWidth
        // Gives the image a fixed 0.6 aspect: for a measured width of 1080 px the panel becomes
        // 648 px tall.
        val height = (width * 0.6f).toInt()
        imagePanel.layoutParams.height = height

        // Bookmark clicks go to ArticleActionClickListener, which gets this holder and the
        // analytics section passed to the constructor.
        bookmarkButton.setOnClickListener(ArticleActionClickListener(this, section))
    }

    fun bind(article: Article) {
        this.article = article

        titleView.text = article.title
        if (perexView != null) {
            perexView.text = article.perex
        }
        magazineName.text = article.magazineName

        // Publish time is shown relative to the current clock, with minutes as the smallest unit.
        // The date and year flags shape the text when it is not given as a relative span.
        val relTime = DateUtils.getRelativeTimeSpanString(article.publishedAt,
                Calendar.getInstance().timeInMillis, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

        timeView.text = relTime.toString()

        // Fills the hidden delete label with the less_from string formatted with the magazine
        // name.
        deleteName.text = titleView.context.getString(R.string.less_from, article.magazineName)

        // Passing the article explicitly makes the tint match the new data even before any later
        // call without an argument.
        updateBookmark(article)

        // Glide is tied to each ImageView, so a rebind replaces the previous request for that
        // view. The magazine icon is additionally cropped to a circle.
        Glide.with(imageView).load(article.imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        Glide.with(magazineIcon).load(article.magazineIcon).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.circleCropTransform()).into(magazineIcon)
    }

    /**
     * With no argument it falls back to the stored article, and it does nothing if neither exists.
     * Callers can re-tint after the bookmarked flag changes without rebinding the whole cell.
     */
    fun updateBookmark(articleBookmarked: Article? = null) {
        val article = articleBookmarked ?: this.article

        if (article == null) {
            return
        }

        if (article.bookmarked) {
            bookmarkButton.setColorFilter(ContextCompat.getColor(content.context, R.color.bookmark_selected))
        } else {
            bookmarkButton.setColorFilter(ContextCompat.getColor(content.context, R.color.bookmark_normal))
        }
    }

    override fun onClick(view: View?) {
        // Clicks are ignored until bind has stored an article.
        article?.run {
            clickListener?.onArticleClick(this, this@ArticleViewHolder)
        }
    }

    interface ArticleClickListener {
        fun onArticleClick(article: Article, holder: ArticleViewHolder)
    }

    companion object {

        const val VIEW_TYPE_SMALL = 0

        /**
         * Type 0 (VIEW_TYPE_SMALL) inflates the small cell and 1 the medium cell. Any other value
         * inflates the large cell. Each is inflated without attaching, as RecyclerView requires.
         */
        fun create(inflater: LayoutInflater, parent: ViewGroup?, section: AnalyticsTracker.ArticleSection, type: Int): ArticleViewHolder {
            return when (type) {
                0 -> {
                    val view = inflater.inflate(R.layout.cell_article_small, parent, false)

                    ArticleViewHolder(view, section)
                }
                1 -> {
                    val view = inflater.inflate(R.layout.cell_article_medium, parent, false)

                    ArticleViewHolder(view, section)
                }
                else -> {
                    val view = inflater.inflate(R.layout.cell_article_large, parent, false)

                    ArticleViewHolder(view, section)
                }
            }
        }
    }
}
