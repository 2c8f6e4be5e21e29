/*
 * Handles navigation clicks on the article and bookmarks screens. Mode 0 forwards to the article's
 * action button handler. Mode 1 is the back control: it steps back through the web view's history
 * when it can, and otherwise hides the article panel and logs a close with the cancel action. Mode
 * 2 hides the bookmarks panel.
 */
package article.listeners;

import android.view.View;
import android.webkit.WebView;

import app.analytics.AnalyticsTracker;
import cz.dornetix.newsfeed.ArticleActivity;
import cz.dornetix.newsfeed.BookmarksActivity;

public final class NavigationClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    /**
     * The caller picks 0 for the action button or 1 for back navigation; the BookmarksActivity
     * constructor fixes mode 2.
     */
    public NavigationClickListener(ArticleActivity activity, int mode) {
        this.mode = mode;
        this.target = activity;
    }

    public NavigationClickListener(BookmarksActivity activity) {
        this.mode = 2;
        this.target = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticleActivity activity = (ArticleActivity) target;
                activity.onActionButtonClick();
                return;
            }
            case 1: {
                ArticleActivity activity = (ArticleActivity) target;
                WebView webView = activity.webView;
                // Navigate back inside the page history before closing the article
                if (webView != null && webView.canGoBack() && !activity.getPendingFirstLoad()) {
                    // While a first load is still pending, going back is skipped even if the web
                    // view reports history, so the panel closes instead.
                    WebView current = activity.webView;
                    current.goBack();
                } else {
                    activity.hidePanel(false);
                    // The close is logged only on this path; stepping back through page history
                    // logs nothing.
                    activity.logArticleClose(activity.article, AnalyticsTracker.CloseAction.cancel);
                }
                return;
            }
            default: {
                BookmarksActivity activity = (BookmarksActivity) target;
                activity.hidePanel(false);
                return;
            }
        }
    }
}
