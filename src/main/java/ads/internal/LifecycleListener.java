/*
 * Told of a sent AdRequest, and of loads succeeding or failing.
 */
package ads.internal;

public interface LifecycleListener {
    void onRequestSent(AdRequest request);

    void onAdLoaded(LogEvent payload);

    void onAdFailed(LogEvent payload);
}
