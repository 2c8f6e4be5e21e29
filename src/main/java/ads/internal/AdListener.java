/*
 * Callbacks for an ad being opened, closed, or leaving the application.
 */
package ads.internal;

public interface AdListener {
    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
