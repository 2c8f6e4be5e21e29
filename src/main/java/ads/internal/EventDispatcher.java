package ads.internal;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of media source event (1 media, 0 DRM), each with the handler it is
 * called on. A media dispatcher's list holds EventListenerEntry items.
 */
public final class EventDispatcher {
    public final int kind;
    public final CopyOnWriteArrayList<DrmEventListenerEntry> listeners = new CopyOnWriteArrayList<>();

    public EventDispatcher(int kind) {
        this.kind = kind;
    }
}
