/*
 * Shares the page currently shown in the article's web view through the system chooser. The page
 * title becomes the subject and the URL the text. After the chooser starts, an "article_share"
 * event is logged with the article id, the magazine name and the URL, each cut to 100 characters.
 * With no web view or no loaded URL, the click does nothing.
 */
package article.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsTracker;
import app.article.Article;
import cz.dornetix.newsfeed.ArticleActivity;
import cz.dornetix.newsfeed.R;

public final class ShareClickListener implements View.OnClickListener {

    /**
     * Both fields are fixed at construction; the URL and title are read from the web view on each
     * click, not stored.
     */
    public final ArticleActivity activity;
    public final Article article;

    public ShareClickListener(ArticleActivity activity, Article article) {
        this.activity = activity;
        this.article = article;
    }

    @Override
    public void onClick(View view) {
        WebView webView = activity.webView;
        String url;
        if (webView == null) {
            url = null;
        } else {
            url = webView.getUrl();
        }
        if (url != null) {
            // ACTION_SEND with a text/plain type lets any app that accepts plain text appear in
            // the chooser.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.webView.getTitle());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share)));
            Bundle bundle = new Bundle();
            String guid = article.articleId;
            // An id longer than 100 characters is logged as its first 100; a null id is logged as
            // null.
            if (guid != null && guid.length() > 100) {
                guid = guid.substring(0, 100);
            }
            bundle.putString("guid", guid);
            bundle.putString("magazine", article.magazineName);
            // The cut happens after the share intent was built, so the full URL is what gets
            // shared.
            if (url.length() > 100) {
                url = url.substring(0, 100);
            }
            bundle.putString("url", url);
            Context context = AnalyticsTracker.applicationContext;
            FirebaseAnalytics.getInstance(context).logEvent("article_share", bundle);
        }
    }
}
