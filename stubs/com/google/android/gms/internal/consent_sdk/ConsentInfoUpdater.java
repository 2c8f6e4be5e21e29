/*
 * Every updater shares one daemon single-thread executor, so update requests run one at a time.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the consent SDK's info updater (not served): the executor its requests run on. */
public final class ConsentInfoUpdater {
    private static final Executor BACKGROUND =
            Executors.newSingleThreadExecutor(
                    r -> {
                        Thread thread = new Thread(r, "consent-update");
                        thread.setDaemon(true);
                        return thread;
                    });
    public final Executor executor = BACKGROUND;
    public final AppComponent component;
    public final FormLoader loader;

    ConsentInfoUpdater(AppComponent component, FormLoader loader) {
        this.component = component;
        this.loader = loader;
    }
}
