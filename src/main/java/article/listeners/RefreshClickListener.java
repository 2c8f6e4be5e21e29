/*
 * Both modes trigger MainActivity.refreshManually. Mode 0 refreshes silently. Any other mode first
 * logs a "refresh_button" event that records where in the list the user was.
 */
package article.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsTracker;
import cz.dornetix.newsfeed.MainActivity;

public final class RefreshClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public RefreshClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                activity.refreshManually();
                return;
            }
            default: {
                // Log the list position at which the refresh button was used
                Bundle bundle = new Bundle();
                LinearLayoutManager manager = activity.layoutManager;
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item
                // is visible, so "-1" is logged then.
                bundle.putString("position", String.valueOf(manager.findFirstVisibleItemPosition()));
                Context context = AnalyticsTracker.applicationContext;
                FirebaseAnalytics.getInstance(context).logEvent("refresh_button", bundle);
                // The refresh runs after the position is read, so the event records the list state
                // from before the reload.
                activity.refreshManually();
                return;
            }
        }
    }
}
