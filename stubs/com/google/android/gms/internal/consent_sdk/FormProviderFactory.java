package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form provider factory (not served): its provider provides the form. */
public final class FormProviderFactory {
    public final FormProvider provider;

    public FormProviderFactory(AppComponent component, FormData data, Object unused) {
        provider = new FormProvider(component, data);
    }
}
