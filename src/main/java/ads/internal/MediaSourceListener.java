/*
 * Told by a MediaSource when its Timeline is refreshed.
 */
package ads.internal;

public interface MediaSourceListener {
    void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
}
