package com.google.android.ump;

/** Stand-in for the consent SDK's ConsentInformation (not served), with its update listeners. */
public interface ConsentInformation {
    int getConsentStatus();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
