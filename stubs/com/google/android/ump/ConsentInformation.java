package com.google.android.ump;

/** Stand-in for the consent SDK's ConsentInformation (not served), with its update failure listener. */
public interface ConsentInformation {
    int getConsentStatus();

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
