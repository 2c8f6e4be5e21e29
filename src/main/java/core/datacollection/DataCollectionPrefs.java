package core.datacollection;

import delegates.DataCollectionDelegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class DataCollectionPrefs {
    public final Context context;
    public final SharedPreferences prefs;
    public final DataCollectionDelegate delegate;
    public boolean dataCollectionEnabled;

    public DataCollectionPrefs(Context context, String persistenceKey,
                           DataCollectionDelegate dataCollectionDelegate) {
        // On API 24 and above, the context is replaced by its device-protected storage context, and
        // the prefs below are opened from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = ContextCompat.createDeviceProtectedStorageContext(context);
        }

        this.context = context;
        // Each key gets its own file. For example, the key "abc" opens
        // "com.google.firebase.common.prefs:abc".
        this.prefs =
                context.getSharedPreferences("com.google.firebase.common.prefs" + ":" + persistenceKey,
                        Context.MODE_PRIVATE);
        this.delegate = dataCollectionDelegate;
        // This is read once here, and later changes are not reflected. Precedence is the stored
        // pref, then the manifest meta-data, then true. A missing PackageManager or a missing
        // meta-data key also gives true.
        this.dataCollectionEnabled = readAutoDataCollectionEnabled();
    }

    /**
     * @return the global default auto data collection enabled state.
     */
    private boolean readAutoDataCollectionEnabled() {
        // Firebase data collection default enabled has never been set.
        if (!this.prefs.contains("firebase_data_collection_default_enabled")) {
            try {
                PackageManager packageManager = this.context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo =
                            packageManager.getApplicationInfo(
                                    this.context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null
                            && applicationInfo.metaData != null
                            && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Unreachable because the package we are looking for is this package.
            }
            // Return true if nothing else is set.
            return true;
        }
        // Firebase data collection default enabled has been set, return true if it's not disabled
        // explicitly.
        return this.prefs.getBoolean("firebase_data_collection_default_enabled", true);
    }
}
