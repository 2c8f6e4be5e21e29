package consent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network receiver that reacts to connectivity changes */
public class ConnectivityReceiver extends BroadcastReceiver {

    /** Connectivity listener to notify when the connectivity status changes */
    public interface ConnectivityListener {}

    /** Used to send out notifications that the connectivity changed */
    public ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Ensure that the static call at the beginning isn't triggered too
        if (!isInitialStickyBroadcast() && connectivityManager != null && listener != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

            // Assumes the listener is a ConsentManager, the only listener set in
            // onActivityStarted.
            ConsentManager consentManager = (ConsentManager) listener;

            // Only request an update if an activity is active AND if no form is currently showing
            // AND if the form load isn't suppressed
            if (consentManager.startedActivityCount > 0
                    && !consentManager.isShowing
                    && !ConsentManager.loadSuppressed) {
                consentManager.requestConsentUpdate();
            }
        }
    }
}
