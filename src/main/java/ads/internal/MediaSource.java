/*
 * A listener passes itself to prepareSource, enable, disable and releaseSource, and receives
 * refreshed timelines through MediaSourceListener. Event listeners are added with their Handler
 * and removed by listener alone.
 */
package ads.internal;

import android.os.Handler;

/** A source of media that listeners prepare, enable, disable and release. */
public interface MediaSource {
    Timeline getInitialTimeline();

    boolean isSingleWindow();

    void addEventListener(Handler handler, MediaEventListener mediaEventListener);

    void removeEventListener(MediaEventListener mediaEventListener);

    void addDrmEventListener(Handler handler, DrmEventListener drmEventListener);

    void removeDrmEventListener(DrmEventListener drmEventListener);

    /**
     * The Allocator supplies the buffers the prepared source loads into.
     */
    void prepareSource(MediaSourceListener listener, Allocator allocator);

    void enable(MediaSourceListener listener);

    void disable(MediaSourceListener listener);

    void releaseSource(MediaSourceListener listener);
}
