package app.ui.decor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cz.dornetix.newsfeed.ui.ReloadFab

/**
 * Changes [ReloadFab] visibility on list scroll.
 */
class ReloadFabScrollListener(private val fab: ReloadFab) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // initialWidth accumulates dy, so it holds the running scroll offset since this listener
        // began.
        val scrollTo = fab.initialWidth + dy
        fab.initialWidth = scrollTo

        if (fab.active) {
            // Scrolling down
            if (dy > 0) {
                // fab.hide() is called only while visible and when a single scroll step exceeds
                // initialPaddingEnd.
                if (fab.getVisibility() == View.VISIBLE && dy > fab.initialPaddingEnd) {
                    fab.hide()
                }

                // Every downward step moves the reference point to the current offset.
                fab.initialHeight = fab.initialWidth
            }

            if (fab.getVisibility() != View.VISIBLE) {
                // Scrolling while invisible
                if (fab.initialWidth < fab.initialHeight - fab.initialPaddingStart
                    && fab.initialWidth >= fab.initialMargin
                ) {
                    fab.show()
                    fab.initialHeight = fab.initialWidth
                }
            }

            // Scrolling up
            if (dy < 0) {
                // On upward scroll, fab.hide() is called while visible once the offset is below
                // initialMargin.
                if (fab.getVisibility() == View.VISIBLE && fab.initialWidth < fab.initialMargin) {
                    fab.hide()
                }
            }
        }
    }
}
