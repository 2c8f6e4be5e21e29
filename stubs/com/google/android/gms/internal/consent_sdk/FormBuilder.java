package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form builder (not served): the component and the form data. */
public final class FormBuilder {
    public AppComponent component;
    public FormData formData;
}
