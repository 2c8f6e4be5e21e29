package com.google.android.ump;

/** Stand-in for the consent SDK's ConsentForm (not served), with its dismiss listener. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
