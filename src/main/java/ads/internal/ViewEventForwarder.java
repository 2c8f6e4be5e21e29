/*
 * Passes a view's visibility events to a WebViewHost, with kind choosing the action. Kind 1 sends
 * onAdVisibilityChanged with isVisible set to "1" or "0". Every other kind moves the web view
 * client to the event rectangle's left and top.
 */
package ads.internal;

import java.util.HashMap;

public final class ViewEventForwarder implements ViewListener {

    public final int kind;
    public final WebViewHost bridge;

    public ViewEventForwarder(WebViewHost bridge, int kind) {
        this.kind = kind;
        // Every branch stores the same bridge, so kind only matters in onVisibilityEvent.
        switch (kind) {
            case 1:
                this.bridge = bridge;
                break;
            case 2:
                this.bridge = bridge;
                break;
            default:
                this.bridge = bridge;
                break;
        }
    }

    @Override
    public final void onVisibilityEvent(VisibilityInfo e) {
        switch (kind) {
            // The cast expects the host's web view client to be an AdWebViewClientImpl; any other
            // client throws ClassCastException.
            case 0:
                ((AdWebViewClientImpl) bridge.getWebViewClient()).updatePosition(
                        e.rect.left, e.rect.top, false);
                break;
            case 1:
                HashMap<String, String> map = new HashMap<>();
                map.put("isVisible", e.visible ? "1" : "0");
                bridge.sendEvent("onAdVisibilityChanged", map);
                break;
            default:
                ((AdWebViewClientImpl) bridge.getWebViewClient()).updatePosition(
                        e.rect.left, e.rect.top, false);
                break;
        }
    }
}
