package recycler

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import app.analytics.AnalyticsTracker
import cz.dornetix.newsfeed.App
import cz.dornetix.newsfeed.MainActivity

/**
 * loading blocks repeat page requests while one is running. canLoadMore must be set by the caller
 * for paging to happen.
 */
abstract open class LoadMoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var loading = false
    var canLoadMore = false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val llm = recyclerView.layoutManager as LinearLayoutManager
            // Only linear layout managers get paging. With any other manager no load is ever
            // started.
            recyclerView.addOnScrollListener(LoadMoreScrollListener(llm, this))
        }
    }

    class LoadMoreScrollListener(private val layoutManager: LinearLayoutManager?,
                                                                private val adapter: LoadMoreAdapter) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (layoutManager == null) {
                return
            }
            val totalItemCount = layoutManager.itemCount
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val prefs = App.AppAccessor.instance.getSharedPreferences("feed", Context.MODE_PRIVATE)
            // With paging on, the threshold widens by one item. For 20 items: paging on loads when
            // the last visible position is at least 18, paging off when it is at least 19.
            val pagingEnabled = prefs.getBoolean("9", true)
            // Load the next page once the last visible item is close to the end of the list
            val afterEnd = lastVisibleItem >= totalItemCount - (if (pagingEnabled) 2 else 1)
            // Assumes the adapter is a MainActivity.FeedAdapter. Any other subclass throws
            // ClassCastException on the cast below.
            if (adapter.canLoadMore && !adapter.loading && afterEnd) {
                // Set before requesting, so later scroll callbacks skip until loading is cleared
                // elsewhere.
                adapter.loading = true
                (adapter as MainActivity.FeedAdapter).activity.loadData(false)
                val params = Bundle()
                params.putString("type", "load_more")
                // Logs one "refresh" event with type load_more to Firebase Analytics per page
                // request.
                FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("refresh", params)
            }
        }
    }
}
