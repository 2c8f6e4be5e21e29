package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.app.Dialog;

import com.google.android.ump.ConsentForm;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's consent form (not served): d its data, g its web view, f its
 * dialog, h whether it was shown, i its load listeners, j its dismiss listener, k its activity watcher.
 */
public final class ConsentFormImpl implements ConsentForm {
    public final Application a;
    public final ActivityHolder b = new ActivityHolder();
    private final AppComponent component;
    public final FormData d;
    public final FormWebViewFactory e = new FormWebViewFactory(this);
    public Dialog f;
    public FormWebView g;
    public final AtomicBoolean h = new AtomicBoolean();
    public final AtomicReference<LoadListeners> i = new AtomicReference<>();
    public final AtomicReference<ConsentForm.OnConsentFormDismissedListener> j = new AtomicReference<>();
    public final AtomicReference<ActivityWatcher> k = new AtomicReference<>();

    ConsentFormImpl(AppComponent component, FormData data) {
        this.component = component;
        a = component.a;
        d = data;
    }

    /** The page finished loading: the form goes to the load listener, once. */
    public void loaded() {
        LoadListeners listeners = i.getAndSet(null);
        if (listeners != null) {
            listeners.success.onConsentFormLoadSuccess(this);
        }
    }

    /** The page did not load in time: the failure goes to the load listener, once. */
    public void timedOut() {
        LoadListeners listeners = i.getAndSet(null);
        if (listeners != null) {
            listeners.failure.onConsentFormLoadFailure(new ConsentSdkException(4, "Loading the form timed out.").a());
        }
    }

    /** A button of the page: stores the choice (status 3) and closes the form. */
    public void choose(boolean consented) {
        component.prefs.edit().putInt("status", 3).putBoolean("consented", consented).apply();
        close();
    }

    /** Dismisses the dialog, stops watching the activity and tells the dismiss listener. */
    public void close() {
        if (f != null) {
            f.dismiss();
            f = null;
        }
        ActivityWatcher watcher = k.getAndSet(null);
        if (watcher != null) {
            a.unregisterActivityLifecycleCallbacks(watcher);
        }
        ConsentForm.OnConsentFormDismissedListener listener = j.getAndSet(null);
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
