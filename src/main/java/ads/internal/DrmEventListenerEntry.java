/*
 * Pairs a DrmEventListener with the Handler it is called on, as MediaSource.addDrmEventListener
 * receives them.
 */
package ads.internal;

import android.os.Handler;

public final class DrmEventListenerEntry {
    public final Handler handler;
    public final DrmEventListener listener;

    public DrmEventListenerEntry(Handler handler, DrmEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
