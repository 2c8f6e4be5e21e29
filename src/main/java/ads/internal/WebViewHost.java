package ads.internal;

import android.webkit.WebViewClient;

import java.util.Map;

/** The web view an ad page runs in: its client, and events sent to the page. */
public interface WebViewHost {
    WebViewClient getWebViewClient();

    void sendEvent(String name, Map<String, String> params);
}
