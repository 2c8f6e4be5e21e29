package consent;

import android.util.Log;

import com.google.android.ump.ConsentInformation;

/**
 * The consent update success listener that ConsentManager hands the consent SDK: the updated
 * status answered, it loads the form, whose callbacks clear isLoading; with no live activity it
 * clears isLoading itself.
 */
public final class UpdateSuccessCallback
        implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    private final ConsentManager manager;
    private final long requestUpdateStart;

    public UpdateSuccessCallback(ConsentManager manager, long requestUpdateStart) {
        this.manager = manager;
        this.requestUpdateStart = requestUpdateStart;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Log.d("ConsentManager", "Consent update took " + (System.currentTimeMillis() - requestUpdateStart) + " ms");
        if (AndroidUtils.isActivityAlive(manager.currentActivity.get())) {
            manager.loadConsentForm(false);
        } else {
            manager.isLoading = false;
        }
    }
}
