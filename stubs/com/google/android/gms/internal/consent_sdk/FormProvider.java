package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.ConsentForm;

/** Stand-in for the consent SDK's form provider (not served): get() builds the form. */
public final class FormProvider {
    private final AppComponent component;
    private final FormData data;

    public FormProvider(AppComponent component, FormData data) {
        this.component = component;
        this.data = data;
    }

    public ConsentForm get() {
        return component.lastForm = new ConsentFormImpl(component, data);
    }
}
