package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the consent SDK's form loader (not served): the component and the last update's form data. */
public final class FormLoader {
    public final AppComponent component;
    public final AtomicReference<FormData> formData = new AtomicReference<>();

    FormLoader(AppComponent component) {
        this.component = component;
    }
}
