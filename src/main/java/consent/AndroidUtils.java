package consent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/** Helper class giving general utilities only available in Android */
public class AndroidUtils {

    /**
     * Opens an URL in an external (web) browser.
     *
     * @return True if the loading was successful
     */
    public static boolean openUrl(String url, Context context) {
        // Stays false for a null url, or when no activity handles the plain view intent.
        boolean success = false;
        if (url != null) {

            Uri uri = Uri.parse(url);
            try {

                String urlString = uri.toString();

                // Try to resolve an deeplink
                if (urlString.startsWith("intent://")) {
                    Intent intent;

                    try {
                        intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                String fallbackUrl =
                                        intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {
                                    openUrl(fallbackUrl, context);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // This branch returns true whatever happened above, since parse and launch
                    // exceptions are caught inside it.
                    success = true;
                } else {
                    // Every other scheme goes to ACTION_VIEW. An ActivityNotFoundException skips
                    // the success assignment, so the method returns false.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    context.startActivity(intent);
                    success = true;
                }
            } catch (ActivityNotFoundException ignored) {

            }
        }
        return success;
    }

    /**
     * Checks if the user has decent internet connection
     *
     * @param context App context
     * @return True if the connection is good enough
     */
    public static boolean isNetworkConnected(Context context) {
        boolean networkConnected = false;
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            if (nwInfo != null) {
                // A network that is still connecting counts as connected. No ConnectivityManager
                // or no active network yields false.
                networkConnected = nwInfo.isConnectedOrConnecting();
            }
        }
        return networkConnected;
    }

    /** Returns true if the activity is neither destroyed nor finishing */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive.
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /** Returns the smaller of the screen width and height in pixels */
    public static int getMinScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 by 2340 metrics give 1080 in either orientation.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** Returns the navigation bar height in pixels */
    public static int getNavigationBarHeight(Activity activity) {
        // The multi-window check exists only from API N. A window in multi-window mode reports 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity.isInMultiWindowMode()) {
                return 0;
            }
        }
        Resources resources = activity.getResources();
        // The height is counted only if the framework bool config_showNavigationBar resolves to a
        // positive id and is true, and the device has no hardware back key.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (id > 0 && resources.getBoolean(id) && !hasBackKey) {
            boolean isPortrait =
                    resources.getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT;

            // Portrait reads navigation_bar_height and landscape reads
            // navigation_bar_height_landscape.
            String key = isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape";
            id = resources.getIdentifier(key, "dimen", "android");

            // If the dimen is missing, the method falls through and returns 0.
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        }
        return 0;
    }

    /** Returns the screen height in pixels */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
