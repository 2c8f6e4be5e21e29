/*
 * Immutable consent result bundling ConsentData with a request id, tag and flags. As an
 * AdLoader.Notification, AdLoader.notifyListeners passes it to every listener in list order.
 */
package ads.internal;

/** A consent response; delivered to each listener's onEvent. */
public final class ConsentEvent implements AdLoader.Notification {
    public final ConsentData data;
    public final String requestId;
    public final String requestTag;
    public final int flags;

    public ConsentEvent(ConsentData data, String requestId, String requestTag, int flags) {
        this.data = data;
        this.requestId = requestId;
        this.requestTag = requestTag;
        this.flags = flags;
    }

    @Override
    public void deliver(ConsentEvents listener) {
        listener.onEvent(this);
    }
}
