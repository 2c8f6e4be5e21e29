package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the consent SDK's form loader (not served): a the component, b the data of the last update. */
public final class FormLoader {
    public final AppComponent a;
    public final AtomicReference<FormData> b = new AtomicReference<>();

    FormLoader(AppComponent component) {
        a = component;
    }
}
