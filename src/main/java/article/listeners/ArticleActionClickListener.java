/*
 * One click listener that runs one of three actions, picked by which constructor built it. Mode 0
 * opens the article's current web page in a browser tab and logs an "article_browser" event. Mode
 * 1 toggles the bookmark from the article screen, saves it, logs it and sets a result for the
 * calling screen. Mode 2 does the same toggle from a feed row. Constructors 29 and 35 take the
 * same two types, so argument order alone picks mode 1 or mode 0.
 */
package article.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsTracker;
import app.article.Article;
import consent.AndroidUtils;
import cz.dornetix.newsfeed.App;
import cz.dornetix.newsfeed.ArticleActivity;
import app.feed.ArticleViewHolder;

public final class ArticleActionClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick: 0 opens in browser, 1 toggles the bookmark on the article
     * screen, 2 toggles the bookmark from a feed row.
     */
    public final int mode;
    /**
     * Held as Object and cast in onClick to the type its mode expects: Article for modes 0 and 1,
     * ArticleSection for mode 2.
     */
    public final Object value;
    public final Object target;

    /**
     * Article first, then activity, gives mode 1, the bookmark toggle on the article screen.
     */
    public ArticleActionClickListener(Article article, ArticleActivity activity) {
        this.mode = 1;
        this.value = article;
        this.target = activity;
    }

    /**
     * Activity first, then article, gives mode 0, which opens the page in a browser.
     */
    public ArticleActionClickListener(ArticleActivity activity, Article article) {
        this.mode = 0;
        this.target = activity;
        this.value = article;
    }

    /**
     * Mode 2: the article is read from the holder at click time, so a recycled row acts on
     * whatever it shows then.
     */
    public ArticleActionClickListener(ArticleViewHolder holder, AnalyticsTracker.ArticleSection feedType) {
        this.mode = 2;
        this.target = holder;
        this.value = feedType;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticleActivity activity = (ArticleActivity) target;
                Article article = (Article) value;
                WebView webView = activity.webView;
                String url;
                // With no web view, or no page loaded, url stays null and the click does nothing,
                // not even logging.
                if (webView == null) {
                    url = null;
                } else {
                    url = webView.getUrl();
                }
                if (url != null) {
                    try {
                        // Open the page in a Custom Tab
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A new Intent has no extras, so this check always passes and the session
                        // extra is always added with a null binder.
                        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                            Bundle session = new Bundle();
                            session.putBinder("android.support.customtabs.extra.SESSION", null);
                            intent.putExtras(session);
                        }
                        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        intent.putExtras(new Bundle());
                        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                        intent.setData(Uri.parse(url));
                        ContextCompat.startActivity(activity, intent, null);
                    } catch (Exception e) {
                        AndroidUtils.openUrl(url, activity);
                    }
                    Bundle bundle = new Bundle();
                    String guid = article.articleId;
                    // Analytics values are cut to 100 characters; a 150-character id is logged as
                    // its first 100.
                    if (guid != null && guid.length() > 100) {
                        guid = guid.substring(0, 100);
                    }
                    bundle.putString("guid", guid);
                    bundle.putString("magazine", article.magazineName);
                    // The URL is cut only after the page was opened, so the full address is used
                    // for navigation.
                    if (url.length() > 100) {
                        url = url.substring(0, 100);
                    }
                    bundle.putString("url", url);
                    Context context = AnalyticsTracker.applicationContext;
                    FirebaseAnalytics.getInstance(context).logEvent("article_browser", bundle);
                }
                return;
            }
            case 1: {
                Article article = (Article) value;
                ArticleActivity activity = (ArticleActivity) target;
                // The shared Article is flipped in place first, so the icon update and the saved
                // value both see the new state.
                article.bookmarked = !article.bookmarked;
                activity.updateBookmarkIcon();
                App.Companion.getInstance().getDataManager().setBookmark(article, article.bookmarked);
                // Feed label comes from the launching intent's "fed" extra; it is null if the
                // launcher did not set it.
                String feed = activity.getIntent().getStringExtra("fed");
                if (article.bookmarked) {
                    AnalyticsTracker.INSTANCE.logBookmarkAdd(article, feed);
                } else {
                    AnalyticsTracker.INSTANCE.logBookmarkRemove(article, feed);
                }
                // Report the changed article back to the calling screen
                Intent result = new Intent();
                result.putExtra("aid", article.articleId);
                // "aid" tells the caller which article's bookmark changed.
                activity.setResult(Activity.RESULT_OK, result);
                return;
            }
            default: {
                ArticleViewHolder holder = (ArticleViewHolder) target;
                AnalyticsTracker.ArticleSection feedType = (AnalyticsTracker.ArticleSection) value;
                Article article = holder.getArticle();
                // A row with no bound article ignores the click.
                if (article != null) {
                    article.bookmarked = !article.bookmarked;
                    holder.updateBookmark(article);
                    App.Companion.getInstance().getDataManager().setBookmark(article, article.bookmarked);
                    if (article.bookmarked) {
                        // The enum constant's name serves as the feed label in the bookmark
                        // events.
                        AnalyticsTracker.INSTANCE.logBookmarkAdd(article, feedType.name());
                    } else {
                        AnalyticsTracker.INSTANCE.logBookmarkRemove(article, feedType.name());
                    }
                }
                return;
            }
        }
    }
}
