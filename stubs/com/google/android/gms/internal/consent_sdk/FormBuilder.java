package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form builder (not served): r the component, s the form data. */
public final class FormBuilder {
    public AppComponent r;
    public FormData s;
}
