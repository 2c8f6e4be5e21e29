package consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** Represents the callback notified when a consent update or the consent form failed to load */
public final class LoadFailureCallback
        implements UserMessagingPlatform.OnConsentFormLoadFailureListener,
                ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final ConsentManager manager;

    /**
     * The source argument is not stored, so every failure only clears isLoading.
     */
    public LoadFailureCallback(ConsentManager manager, int source) {
        this.manager = manager;
    }

    @Override
    public void onConsentFormLoadFailure(FormError error) {
        manager.isLoading = false;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        manager.isLoading = false;
    }
}
