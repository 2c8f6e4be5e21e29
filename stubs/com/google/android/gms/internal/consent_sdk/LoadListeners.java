package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.UserMessagingPlatform;

/** Stand-in for the consent SDK's pair of form load listeners (not served). */
public final class LoadListeners {
    final UserMessagingPlatform.OnConsentFormLoadSuccessListener success;
    final UserMessagingPlatform.OnConsentFormLoadFailureListener failure;

    public LoadListeners(
            UserMessagingPlatform.OnConsentFormLoadSuccessListener success,
            UserMessagingPlatform.OnConsentFormLoadFailureListener failure) {
        this.success = success;
        this.failure = failure;
    }
}
