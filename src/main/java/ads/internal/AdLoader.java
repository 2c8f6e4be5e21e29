package ads.internal;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the listeners of a load and hands each notification to all of them, in order. */
public class AdLoader {
    /** One call to make on every listener. */
    public interface Notification {
        void deliver(ConsentEvents listener);
    }

    public final CopyOnWriteArrayList<ConsentEvents> listeners;

    public AdLoader(Collection<ConsentEvents> listeners) {
        this.listeners = new CopyOnWriteArrayList<>(listeners);
    }

    public final void notifyListeners(Notification notification) {
        for (ConsentEvents listener : listeners) {
            notification.deliver(listener);
        }
    }
}
