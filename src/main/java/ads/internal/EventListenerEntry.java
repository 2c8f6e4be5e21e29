/*
 * Pairs a MediaEventListener with the Handler it is called on, as MediaSource.addEventListener
 * receives them.
 */
package ads.internal;

import android.os.Handler;

public final class EventListenerEntry {
    public final Handler handler;
    public final MediaEventListener listener;

    public EventListenerEntry(Handler handler, MediaEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
