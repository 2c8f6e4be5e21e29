package y3;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import f5.p_2;

/** Stand-in for the consent SDK's form web view client (not served): a finished page hands the form over. */
public final class l_2 extends WebViewClient {
    private final p_2 view;

    public l_2(p_2 view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        view.form.loaded();
    }
}
