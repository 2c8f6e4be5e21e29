/*
 * Shows one article in a WebView inside a swipe-dismissable panel. onCreate reads the Article from
 * the "art" extra, wires buttons and touch listeners, configures the WebView and loads currentUrl
 * through refreshContent. WebClient and ChromeClient then keep currentUrl, the back or close icon
 * and the animated progress bar up to date as pages load. pendingHistoryClear and pendingFirstLoad
 * make the first finished page clear WebView history, so the first screen shows a close icon
 * rather than back. Opening and closing are both logged to Firebase Analytics with the article id
 * cut to 100 characters, and the close event also carries how long the article was open.
 */
package cz.dornetix.newsfeed

import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsTracker.CloseAction
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.article.Article
import com.google.firebase.analytics.FirebaseAnalytics
import consent.AndroidUtils
import cz.dornetix.newsfeed.ui.ArticleWebView
import cz.dornetix.newsfeed.ui.EmptyView
import article.listeners.ArticleActionClickListener
import article.listeners.ConsumingLongClickListener
import article.listeners.GestureTouchListener
import article.listeners.NavigationClickListener
import article.listeners.ShareClickListener
import article.listeners.SwipeCloseActivity

class ArticleActivity : SwipeCloseActivity() {

    lateinit var emptyView: EmptyView
    lateinit var emptyViewContainer: View
    @JvmField var webView: ArticleWebView? = null
    @JvmField var article: Article? = null
    var backButton: ImageButton? = null
    var progress: ProgressBar? = null

    /**
     * Highest progress reported for the current load. ChromeClient animates only reports above it,
     * so the bar never moves backwards within one load.
     */
    var currentProgress = INITIAL_PROGRESS
    /**
     * Both flags are set in onCreate and cleared by WebClient.onPageFinished.
     */
    var pendingHistoryClear = false
    var pendingFirstLoad = false
    /**
     * Set at the end of onCreate and used by logArticleClose to compute duration_ms.
     */
    var openTimeMillis = 0L
    /**
     * The page to load or reload. It is updated by page starts and link clicks, except for
     * about:blank.
     */
    var currentUrl: String? = null

    /**
     * Called from setFullScreen once the bar heights are stored. The top padding is the status bar
     * height plus the card margin, truncated to whole pixels; for example, 63 plus 24.5 gives 87.
     * A status bar height of 0 leaves the top padding at 0.
     */
    override fun onLayoutReady() {
        super.onLayoutReady()

        with(App.AppAccessor.instance) {
            statusBarHeight.run {
                if (this > 0) { this + this@ArticleActivity.resources.getDimension(R.dimen.activity_card_margin_top).toInt() } else { this }
            }.also { topMargin ->
                contentPanel.setPadding(0, topMargin, 0, navBarHeight)
            }
            navigationBar.layoutParams.height = navBarHeight
        }
    }

    /**
     * A swipe dismissal hides the panel with the requested speed and logs the close as swipe.
     */
    override fun dismiss(fast: Boolean) {
        hidePanel(fast)
        logArticleClose(article, CloseAction.swipe)
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        // Without an article there is nothing to show, so the activity finishes before any view or
        // lateinit field is set up.
        val openedArticle: Article? = intent.getParcelableExtra("art")
        article = openedArticle

        if (openedArticle == null) {
            finish()
            return
        }

        // The non-null assertion throws if the layout lacks these views.
        emptyView = findViewById(R.id.empty_view)!!
        emptyViewContainer = findViewById(R.id.empty_view_container)!!
        progress = findViewById(R.id.webViewProgress)

        val activityRoot = findViewById<View>(R.id.activity_article)

        setFullScreen(activityRoot)

        emptyView.setClickListener(NavigationClickListener(this, 0))

        findViewById<View>(R.id.articleMenu).setOnTouchListener(GestureTouchListener(this, 0))
        emptyViewContainer.setOnTouchListener(GestureTouchListener(this, 1))

        webView = findViewById(R.id.webView)
        webView?.let {
            it.setWebViewClient(WebClient())

            // JB user agent - we prefer mobile layout
            val webSettings = it.settings
            // The system http.agent value gets " NewsFeed mobile" appended. When the property is
            // null, only the suffix is used.
            val userAgent = System.getProperty("http.agent")
            webSettings.userAgentString = (userAgent ?: "") + " NewsFeed mobile"

            // Enable third party (i.e. facebook) cookies
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(it, true)

            it.setWebChromeClient(ChromeClient())

            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.domStorageEnabled = true
            webSettings.allowFileAccess = true
            webSettings.javaScriptEnabled = true
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // Disables long click on webview to prevent saving image from webview
            it.isLongClickable = false
            it.setOnLongClickListener(ConsumingLongClickListener.INSTANCE)

            // Drags on the page are passed to handleTouch, and its result is returned as onDrag's
            // result.
            it.dragListener = (object : ArticleWebView.DragListener {
                override fun onDrag(event: MotionEvent): Boolean = handleTouch(event)
            })
        }

        backButton = findViewById<ImageButton>(R.id.buttonBack)
        backButton?.setOnClickListener(NavigationClickListener(this, 1))
        findViewById<ImageButton>(R.id.buttonWeb).setOnClickListener(ArticleActionClickListener(this, openedArticle))
        findViewById<ImageButton>(R.id.buttonShare).setOnClickListener (ShareClickListener(this, openedArticle))
        findViewById<ImageButton>(R.id.buttonBookmark).setOnClickListener(ArticleActionClickListener(openedArticle, this))
        // Tints the bookmark button to match the article's current bookmarked state.
        updateBookmarkIcon()

        showPanel()
        // Both flags make the first finished page clear history, so back navigation cannot return
        // to what loaded before it.
        pendingHistoryClear = true
        pendingFirstLoad = true

        emptyViewContainer.visibility = View.GONE
        // Recorded before refreshContent, which loads currentUrl: the page that was showing when
        // the activity is recreated, else the article's.
        currentUrl = savedInstanceState?.getString("url") ?: openedArticle.url
        refreshContent()

        val section = intent.getStringExtra("fed")
        val params = Bundle()
        // Ids longer than 100 characters are cut. For example, a 130-character id is sent as its
        // first 100 characters, and a null id is sent as null.
        val itemId: String? = openedArticle.articleId?.let { id ->
            if (id.length > 100) {
                id.substring(0, 100)
            } else { id }
        }
        params.putString("guid", itemId)
        params.putString("magazine", openedArticle.magazineName)
        params.putString("feed", section)
        with (AnalyticsTracker.applicationContext) {
            FirebaseAnalytics.getInstance(this).logEvent("article_open", params)
        }

        // The open time is taken after the open event is logged. The close event measures from
        // here.
        openTimeMillis = System.currentTimeMillis()

        App.AppAccessor.reportManager.trackVisit(openedArticle)
    }

    /**
     * Loads currentUrl only while the network is connected. Offline, the no-connection view is
     * shown instead. When connected with a null currentUrl, nothing happens.
     */
    fun refreshContent() {
        if (AndroidUtils.isNetworkConnected(this)) {
            currentUrl?.also {
                emptyViewContainer.visibility = View.GONE
                webView?.loadUrl(it)
            }
        } else {
            emptyView.showNoConnection()
            emptyViewContainer.visibility = View.VISIBLE
        }
    }

    // The no-connection view's button tries the page again.
    fun onActionButtonClick() = refreshContent()

    public override fun onDestroy() {
        super.onDestroy()
        webView?.apply {
            stopLoading()
            // Replaces the page with a blank one so its content stops, then frees the view.
            loadUrl("about:blank")
            destroy()
        }
        // Progress is cleared so the bar does not keep its last value.
        pendingHistoryClear = true
        progress?.apply {
            clearAnimation()
            setProgress(0)
        }
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString("screen_name", AnalyticsTracker.ScreenName.Article.name)
        params.putString("screen_class", null)
        with (AnalyticsTracker.applicationContext) {
            FirebaseAnalytics.getInstance(this).logEvent("screen_view", params)
        }
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    /**
     * Loading is stopped after the finish request, so the page does not keep fetching while the
     * activity closes.
     */
    override fun finish() {
        super.finish()
        webView?.stopLoading()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null url is saved as null, and onCreate then falls back to the article's own url.
        outState.putString("url", webView?.url)
    }

    inner class WebClient: WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            // Either flag triggers a history clear, but only pendingHistoryClear is reset inside
            // the check. pendingFirstLoad is reset just after it for every finished page.
            if (pendingHistoryClear || pendingFirstLoad) {
                view?.clearHistory()
                pendingHistoryClear = false
            }
            pendingFirstLoad = false
            super.onPageFinished(view, url)
            // The running progress animation is left to reach its target, so a whole load ends at
            // max and hides the bar.
            currentProgress = 0

            // The icon becomes back only when the WebView has history and the first load is over.
            // Otherwise it stays close.
            if (view?.canGoBack() == true && !pendingFirstLoad) {
                backButton?.setImageResource(R.drawable.ic_back)
            } else {
                backButton?.setImageResource(R.drawable.ic_close)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Ignores the blank page loaded in onDestroy, so currentUrl and the saved url keep the
            // real page.
            if ("about:blank" == url) { return }
            currentUrl = url
            currentProgress = 0
            progress?.clearAnimation()
            if (view?.canGoBack() == true && !pendingFirstLoad) {

                backButton?.setImageResource(R.drawable.ic_back)

            } else {
                backButton?.setImageResource(R.drawable.ic_close)
            }
        }

        @Suppress("DEPRECATION")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (error != null) {
                val code = error.errorCode
                val requestUrl = request?.url.toString()
            }
        }

        /**
         * Records the clicked url and shows or hides the no-connection view to match the network
         * state. It then returns the base class result, which is false, so the WebView itself
         * loads the url.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.url?.also {
                val url = it.toString()
                if ("about:blank" != url) {
                    currentUrl = url
                    if (AndroidUtils.isNetworkConnected(this@ArticleActivity)) {
                        emptyViewContainer.visibility = View.GONE
                    } else {
                        emptyView.showNoConnection()
                        emptyViewContainer.visibility = View.VISIBLE
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    inner class ChromeClient : WebChromeClient() {
        /**
         * WebView reports progress from 0 to 100, and the target is scaled by 100. For example,
         * with currentProgress 30, a report of 45 animates the bar to 4500, while a later report
         * of 20 is ignored. If the bar is missing, currentProgress is left unchanged.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress > currentProgress) {
                val bar = progress ?: return
                currentProgress = newProgress
                bar.startAnimation(ProgressAnimation(bar, newProgress * 100))
            }
        }

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }

        override fun onCloseWindow(view: WebView?) {
            super.onCloseWindow(view)
        }
    }

    /**
     * Logs nothing when the article is null. Otherwise duration_ms is the time since
     * openTimeMillis, and the close action name is sent as "type".
     */
    fun logArticleClose(article: Article?, info: CloseAction) {
        article?.run {
            val duration = System.currentTimeMillis() - openTimeMillis
            val params = Bundle()
            val itemId: String? = articleId?.let { id ->
                if (id.length > 100) {
                    id.substring(0, 100)
                } else { id }
            }
            params.putString("guid", itemId)
            params.putString("magazine", magazineName)
            params.putString("type", info.name)
            params.putLong("duration_ms", duration)
            with (AnalyticsTracker.applicationContext) {
                FirebaseAnalytics.getInstance(this).logEvent("article_close", params)
            }
        }
    }

    // Progress Animation for progress bar when article url is loading
    inner class ProgressAnimation(private val progressBar: ProgressBar, private val targetProgress: Int) :
            Animation(), Animation.AnimationListener {
        /**
         * Taken from the bar when the animation is built, so a new animation continues from
         * wherever the previous one left the bar.
         */
        private val startProgress: Int

        init {
            duration = PROGRESS_DURATION.toLong()
            interpolator = LinearInterpolator()
            // fillAfter keeps the final transformation applied after the animation ends.
            fillAfter = true
            setAnimationListener(this)
            startProgress = progressBar.progress
            progressBar.visibility = View.VISIBLE
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {

            super.applyTransformation(interpolatedTime, t)

            val interpolation = interpolator.getInterpolation(interpolatedTime)

            // Linear interpolation between the two values. For example, start 2000, target 4500
            // and time 0.5 give 2000 + 0.5 * 2500 = 3250.
            val progress = (startProgress + interpolation * (targetProgress - startProgress)).toInt()

            progressBar.progress = progress
        }

        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // Only an animation that reaches the bar's max hides the bar and resets it to 0, ready
            // for the next load. Intermediate animations leave the bar visible.
            if (progressBar.progress == progressBar.max) {
                progressBar.clearAnimation()
                progressBar.visibility = View.GONE
                progressBar.progress = 0
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    fun updateBookmarkIcon() {
        article?.run {
            // A bookmarked article gets the bookmark_selected tint. Any other article gets the
            // plain icon color.
            if (bookmarked) {
                findViewById<ImageButton>(R.id.buttonBookmark).setColorFilter(
                    ContextCompat.getColor(this@ArticleActivity, R.color.bookmark_selected)
                )
            } else {
                findViewById<ImageButton>(R.id.buttonBookmark).setColorFilter(
                    ContextCompat.getColor(this@ArticleActivity, R.color.icon)
                )
            }
        }
    }

    override fun onBackPressed() {
        // super is not called. The panel slides out at normal speed, and the close is logged as
        // back rather than swipe.
        hidePanel(false)
        logArticleClose(article, CloseAction.back)
    }

    override fun onConnectivityChanged(connected: Boolean) {
        // Reloads only while the no-connection view is showing and a url is known.
        if (connected && emptyViewContainer.visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(currentUrl)) {
                refreshContent()
            }
        }
    }

    companion object {

        /**
         * Each progress animation lasts this many milliseconds.
         */
        const val PROGRESS_DURATION = 1000
        const val INITIAL_PROGRESS = 0

        /**
         * Creates and starts indented article open.
         *
         * @param article          article to open.
         * @param feedSource       feed the article is opened from (for Firebase Analytics).
         * @param activity         parent activity or context.
         */
        fun start(article: Article, feedSource: AnalyticsTracker.ArticleSection, activity: Activity) {
            // Sets the same "art" and "fed" extras that onCreate reads back. The activity is
            // started with request code 1.
            val intent = Intent(activity, ArticleActivity::class.java)
            intent.putExtra("art", article)
            intent.putExtra("fed", feedSource.name)
            activity.startActivityForResult(intent, 1)
        }
    }
}
