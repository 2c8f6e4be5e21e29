/*
 * Shows the user's bookmarked articles in a vertical list and opens an article when one is tapped.
 * onCreate copies the data manager's bookmarks into the inner adapter, hands the list's drag
 * events to the inherited touch handling and shows the empty view when the copy has no items. When
 * a screen returns with an article id in the "aid" extra, onActivityResult refreshes that
 * article's bookmark flag and rebinds the rows now on screen. onResume logs a screen view to
 * Firebase Analytics each time the screen comes back.
 */
package cz.dornetix.newsfeed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsTracker.ArticleSection
import app.analytics.SnackbarHelper
import app.article.Article
import app.feed.ArticleViewHolder
import article.listeners.NavigationClickListener
import article.listeners.SwipeCloseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import cz.dornetix.newsfeed.ui.DragRecyclerView

class BookmarksActivity : SwipeCloseActivity() {
    private lateinit var recyclerView: DragRecyclerView
    private lateinit var emptyView: View
    /**
     * Created with the activity so that onActivityResult can reach its list; the list itself is
     * filled in onCreate.
     */
    private val adapter = ArticleAdapter()
    /**
     * Kept as a field because onActivityResult asks it which rows are visible.
     */
    private val layoutManager = LinearLayoutManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bookmarks)
        setFullScreen(findViewById(R.id.activity_bookmarks))

        emptyView = findViewById(R.id.empty_view)
        recyclerView = findViewById(R.id.recyclerView)

        val dataManager = App.AppAccessor.dataManager
        // A snapshot: later changes to the bookmarks do not add or remove rows, and only each
        // row's bookmarked flag is refreshed on return.
        val articleList = ArrayList<Article>()
        for (a in dataManager.bookmarks) {
            articleList.add(a)
        }

        adapter.articles = articleList
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Drag events reported by the list go to the inherited handleTouch, and its result is
        // returned to the list unchanged.
        recyclerView.dragListener = (object : DragRecyclerView.DragListener {
            override fun onDrag(event: MotionEvent): Boolean {
                return handleTouch(event)
            }
        })

        // Decided once from the copied list; nothing in this class changes it afterwards.
        emptyView.visibility =
                if (articleList.size > 0) View.GONE else View.VISIBLE

        findViewById<ImageButton>(R.id.buttonBack).setOnClickListener(NavigationClickListener(this))
        showPanel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null result intent or a missing extra skips the whole refresh.
        val articleIdString = data?.getStringExtra("aid")
        if (articleIdString != null) {
            for (a in adapter.articles) {
                if (articleIdString == a.articleId) {
                    // An article that is no longer saved stays in the list; only its flag changes
                    // to what the data manager now reports.
                    a.bookmarked = App.AppAccessor.dataManager.isArticleSaved(a)
                }
            }

            // Update visible articles
            val startIndex = layoutManager.findFirstVisibleItemPosition()
            val endIndex = layoutManager.findLastVisibleItemPosition()

            // Only on-screen rows are rebound here, and off-screen rows pick up the new flag when
            // onBindViewHolder binds them. With no visible rows both positions are -1, so the loop
            // runs once for -1 and the type check skips the missing holder.
            for (i in startIndex..endIndex) {
                val vh = recyclerView.findViewHolderForAdapterPosition(i)
                if (vh is ArticleViewHolder) {
                    vh.updateBookmark()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val screenName = AnalyticsTracker.ScreenName.Bookmarks
        val bundle = Bundle()
        bundle.putString("screen_name", screenName.name)
        bundle.putString("screen_class", null)
        FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("screen_view", bundle)
    }

    private inner class ArticleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
            ArticleViewHolder.ArticleClickListener {

        var articles: ArrayList<Article> = ArrayList()

        override fun onArticleClick(article: Article, holder: ArticleViewHolder) {
            val activity: Activity = this@BookmarksActivity
            var canOpenNextActivity = false
            // A finishing activity never starts the article screen.
            if (!activity.isFinishing) {
                // Ignore a click that follows the previous one within 500 ms
                if (System.currentTimeMillis() - SnackbarHelper.lastClickTime > 500L) {
                    // The timestamp lives in SnackbarHelper, not in this adapter, so the check is
                    // shared by whatever else reads it; e.g. taps at 1000 and 1300 ms open one
                    // article, and a third at 1600 ms opens another.
                    SnackbarHelper.lastClickTime = System.currentTimeMillis()
                    canOpenNextActivity = true
                }
            }

            if(canOpenNextActivity) {
                ArticleActivity.start(article, ArticleSection.bookmarks, activity)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ArticleViewHolder -> {
                    // Holders of any other type are left unbound; onCreateViewHolder below only
                    // creates ArticleViewHolder.
                    holder.bind(articles[position])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // Every row uses the small layout whatever viewType is passed.
            val vh = ArticleViewHolder.create(layoutInflater, parent, ArticleSection.bookmarks, ArticleViewHolder.VIEW_TYPE_SMALL)
            vh.clickListener = this
            return vh
        }

        override fun getItemCount(): Int {
            return articles.size
        }
    }
}
