package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.app.Dialog;

import com.google.android.ump.ConsentForm;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's consent form (not served): its data, web view and dialog, whether
 * it was shown, its load listeners, its dismiss listener and its activity watcher.
 */
public final class ConsentFormImpl implements ConsentForm {
    public final Application application;
    public final ActivityHolder activityHolder = new ActivityHolder();
    private final AppComponent component;
    public final FormData formData;
    public final FormWebViewFactory webViewFactory = new FormWebViewFactory(this);
    public Dialog dialog;
    public FormWebView webView;
    public final AtomicBoolean shown = new AtomicBoolean();
    public final AtomicReference<LoadListeners> loadListeners = new AtomicReference<>();
    public final AtomicReference<ConsentForm.OnConsentFormDismissedListener> dismissListener =
            new AtomicReference<>();
    public final AtomicReference<ActivityWatcher> activityWatcher = new AtomicReference<>();

    ConsentFormImpl(AppComponent component, FormData data) {
        this.component = component;
        application = component.application;
        formData = data;
    }

    /** The page finished loading: the form goes to the load listener, once. */
    public void loaded() {
        LoadListeners listeners = loadListeners.getAndSet(null);
        if (listeners != null) {
            listeners.success.onConsentFormLoadSuccess(this);
        }
    }

    /** The page did not load in time: the failure goes to the load listener, once. */
    public void timedOut() {
        LoadListeners listeners = loadListeners.getAndSet(null);
        if (listeners != null) {
            listeners.failure.onConsentFormLoadFailure(
                    new ConsentSdkException(4, "Loading the form timed out.").toFormError());
        }
    }

    /** A button of the page: stores the choice (status 3) and closes the form. */
    public void choose(boolean consented) {
        component.prefs.edit().putInt("status", 3).putBoolean("consented", consented).apply();
        close();
    }

    /** Dismisses the dialog, stops watching the activity and tells the dismiss listener. */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        ActivityWatcher watcher = activityWatcher.getAndSet(null);
        if (watcher != null) {
            application.unregisterActivityLifecycleCallbacks(watcher);
        }
        ConsentForm.OnConsentFormDismissedListener listener = dismissListener.getAndSet(null);
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
