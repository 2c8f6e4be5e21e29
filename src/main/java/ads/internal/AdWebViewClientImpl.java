package ads.internal;

import android.webkit.WebViewClient;

/** The ad web view's client; it keeps where the ad view sits on screen. */
public class AdWebViewClientImpl extends WebViewClient {
    public int left;
    public int top;
    public boolean fromUser;

    public void updatePosition(int left, int top, boolean fromUser) {
        this.left = left;
        this.top = top;
        this.fromUser = fromUser;
    }
}
