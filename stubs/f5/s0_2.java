package f5;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the consent SDK's info updater (not served): c the executor its requests run on. */
public final class s0_2 {
    private static final Executor BACKGROUND =
            Executors.newSingleThreadExecutor(
                    r -> {
                        Thread thread = new Thread(r, "consent-update");
                        thread.setDaemon(true);
                        return thread;
                    });
    public final Executor c = BACKGROUND;
    public final d_2 component;
    public final n_2 loader;

    s0_2(d_2 component, n_2 loader) {
        this.component = component;
        this.loader = loader;
    }
}
