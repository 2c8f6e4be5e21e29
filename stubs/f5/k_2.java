package f5;

import com.google.android.ump.UserMessagingPlatform;

/** Stand-in for the consent SDK's pair of form load listeners (not served). */
public final class k_2 {
    final UserMessagingPlatform.OnConsentFormLoadSuccessListener success;
    final UserMessagingPlatform.OnConsentFormLoadFailureListener failure;

    public k_2(
            UserMessagingPlatform.OnConsentFormLoadSuccessListener success,
            UserMessagingPlatform.OnConsentFormLoadFailureListener failure) {
        this.success = success;
        this.failure = failure;
    }
}
