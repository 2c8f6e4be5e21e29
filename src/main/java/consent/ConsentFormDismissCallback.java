package consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/** Represents the dismiss callback for the consent form. */
public final class ConsentFormDismissCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager manager;
    public final boolean forceLoad;

    public ConsentFormDismissCallback(ConsentManager manager, boolean forceLoad) {
        this.manager = manager;
        this.forceLoad = forceLoad;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Cleared before the status check, because FormShowCallback shows nothing while isShowing
        // is set, so the reload below could not show the form.
        manager.isShowing = false;
        int status = manager.consentInformation.getConsentStatus();
        // Reload the form unless the consent status is 3 or 1
        if (status != 3 && status != 1) {
            manager.loadConsentForm(forceLoad);
        }
    }
}
