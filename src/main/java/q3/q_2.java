package q3;

import android.util.Log;

import consent.AndroidUtils;
import consent.ConsentManager;

/**
 * The consent update success listener that ConsentManager hands the consent SDK: the updated
 * status answered, it loads the form, whose callbacks clear isLoading; with no live activity it
 * clears isLoading itself.
 */
public final class q_2 {
    private final ConsentManager manager;
    private final long requestUpdateStart;

    public q_2(ConsentManager manager, long requestUpdateStart) {
        this.manager = manager;
        this.requestUpdateStart = requestUpdateStart;
    }

    public void a() {
        Log.d("ConsentManager", "Consent update took " + (System.currentTimeMillis() - requestUpdateStart) + " ms");
        if (AndroidUtils.isActivityAlive(manager.currentActivity.get())) {
            manager.loadConsentForm(false);
        } else {
            manager.isLoading = false;
        }
    }
}
