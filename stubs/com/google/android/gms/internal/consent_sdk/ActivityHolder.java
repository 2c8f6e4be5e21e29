package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

/** Stand-in for the consent SDK's holder of the activity a form is shown over (not served). */
public final class ActivityHolder {
    public Activity activity;
}
