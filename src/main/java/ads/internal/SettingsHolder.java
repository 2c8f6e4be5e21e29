package ads.internal;

import java.util.concurrent.atomic.AtomicReference;

/** The SettingsReader DataResponse settings are read through; none until one is set. */
public final class SettingsHolder {
    public static final AtomicReference<SettingsReader> current = new AtomicReference<>();

    private SettingsHolder() {
    }
}
