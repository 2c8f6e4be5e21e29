package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the consent SDK's main-thread handler (not served). */
public final class MainHandlerHolder {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
