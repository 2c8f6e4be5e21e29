/*
 * Hosts a horizontal, non-nested-scrolling list of related articles inside one feed row. The inner
 * adapter reads the holder's articles list on every call. It binds text and Glide images into
 * RelatedArticleViewHolder cells and hands each one the holder's current listener. Whoever
 * replaces or changes articles must notify the adapter so the list redraws.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.article.Article
import app.ui.decor.SpacingItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import cz.dornetix.newsfeed.R

class RelatedArticlesViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    val adapter: RelatedArticlesAdapter
    var articles: ArrayList<Article>
    var listener: RelatedArticleViewHolder.RelatedArticleClickListener? = null

    init {
        adapter = RelatedArticlesAdapter()
        articles = ArrayList()

        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        val padding = view.context.resources.getDimensionPixelSize(R.dimen.margin_8)

        recyclerView.layoutManager = layoutManager
        // With nested scrolling off, the inner horizontal list does not take part in the outer
        // list's nested scrolling.
        recyclerView.isNestedScrollingEnabled = false
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The margin_8 dimension is passed as the first and third spacing values, with zero for
        // the other two.
        recyclerView.addItemDecoration(SpacingItemDecoration(padding, 0, padding, 0))
        recyclerView.adapter = adapter
    }

    inner class RelatedArticlesAdapter internal constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return articles.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every created holder is a RelatedArticleViewHolder, so this check only guards the
            // type cast.
            if (holder is RelatedArticleViewHolder) {
                val article = articles[position]

                holder.article = article
                holder.titleView.text = article.title
                holder.magazineName.text = article.magazineName

                Glide.with(holder.imageView).load(article.imageUrl).transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.imageView)

                Glide.with(holder.magazineIcon).load(article.magazineIcon).transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.circleCropTransform()).into(holder.magazineIcon)

                // The listener is copied at bind time, so a listener set later reaches a card only
                // after it is rebound.
                holder.listener = listener
            }
        }

        /**
         * viewType is ignored because the list has a single cell type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.cell_related_article, parent, false)

            return RelatedArticleViewHolder(view)
        }
    }
}
