package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form provider factory (not served): u provides the form. */
public final class FormProviderFactory {
    public final FormProvider u;

    public FormProviderFactory(AppComponent component, FormData data, Object unused) {
        u = new FormProvider(component, data);
    }
}
