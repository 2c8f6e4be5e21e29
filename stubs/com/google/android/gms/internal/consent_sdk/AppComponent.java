package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's application component (not served): the application, the
 * SharedPreferences the consent status is kept in, and the form built last (the page's host).
 */
public final class AppComponent {
    public final Application application;
    public final SharedPreferences prefs;
    public ConsentFormImpl lastForm;

    AppComponent(Application app) {
        application = app;
        prefs = app.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    /** A form builder on this component. */
    public FormBuilder newFormBuilder() {
        FormBuilder builder = new FormBuilder();
        builder.component = this;
        return builder;
    }
}
