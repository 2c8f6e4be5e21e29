package app.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Detects change of network connectivity.
 */
class ConnectivityReceiver : BroadcastReceiver() {
    /**
     * Listener called on connectivity change.
     */
    interface ConnectivityListener {

        /**
         * Called on connectivity change.
         *
         * @param connected - are we connected/connecting to the network?
         */
        fun onConnectivityChanged(connected: Boolean)
    }

    /**
     * Set by the owner. While it is null, broadcasts are still received but nothing is notified.
     */
    var listener: ConnectivityListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Ignore the initial value of the sticky broadcast.
        if (!isInitialStickyBroadcast) {

            // With no active network, activeNetworkInfo is null and the listener is told false.
            listener?.onConnectivityChanged(cm.activeNetworkInfo?.isConnectedOrConnecting ?: false)
        }
    }
}
