package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form web view factory (not served). */
public final class FormWebViewFactory {
    private final ConsentFormImpl form;

    FormWebViewFactory(ConsentFormImpl form) {
        this.form = form;
    }

    public FormWebView create() {
        return new FormWebView(form);
    }
}
