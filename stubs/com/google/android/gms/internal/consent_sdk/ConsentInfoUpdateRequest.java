/*
 * The activity and the parameters are not stored, so the under-age tag has no effect on the
 * answer.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;

import consent.AndroidUtils;

/**
 * Stand-in for the consent SDK's info update request (not served): it answers from the stored
 * status, which is 2 (required) until a choice is stored, makes the local form page available and
 * tells the listeners on the main thread. Without a network it fails.
 */
public final class ConsentInfoUpdateRequest implements Runnable {
    static final String PAGE =
            "<html><body style=\"background:#fff;font-family:sans-serif;padding:24px\">"
                    + "<h3>Your privacy</h3><p>We and our partners use data to personalise content"
                    + " and ads. You can change your choice in the settings.</p>"
                    + "<button onclick=\"consent.choose(true)\">Consent</button> "
                    + "<button onclick=\"consent.choose(false)\">Do not consent</button>"
                    + "<script>function message(name, args) {}</script></body></html>";
    private final ConsentInfoUpdater updater;
    private final ConsentInformation.OnConsentInfoUpdateSuccessListener success;
    private final ConsentInformation.OnConsentInfoUpdateFailureListener failure;

    public ConsentInfoUpdateRequest(
            ConsentInfoUpdater updater,
            Activity activity,
            ConsentRequestParameters params,
            ConsentInformation.OnConsentInfoUpdateSuccessListener success,
            ConsentInformation.OnConsentInfoUpdateFailureListener failure) {
        this.updater = updater;
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void run() {
        if (!AndroidUtils.isNetworkConnected(updater.component.application)) {
            FormError error = new ConsentSdkException(2, "No network connection.").toFormError();
            MainHandlerHolder.HANDLER.post(() -> failure.onConsentInfoUpdateFailure(error));
            return;
        }
        // A stored choice (3) stays as it is; any other status, including 0 when nothing is
        // stored, becomes 2.
        if (updater.component.prefs.getInt("status", 0) != 3) {
            updater.component.prefs.edit().putInt("status", 2).apply();
        }
        updater.loader.formData.set(new FormData("about:blank", PAGE));
        MainHandlerHolder.HANDLER.post(success::onConsentInfoUpdateSuccess);
    }
}
