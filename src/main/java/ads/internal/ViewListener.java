/*
 * Receives an ad view's visibility and on-screen rectangle as VisibilityInfo.
 */
package ads.internal;

public interface ViewListener {
    void onVisibilityEvent(VisibilityInfo e);
}
