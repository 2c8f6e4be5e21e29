// Stands in for the Google Mobile Ads SDK's crash reporter (not served): one per process, it keeps
// each reported throwable with the place it was reported from.
package ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.VersionInfoParcel;

import java.util.ArrayList;
import java.util.List;

public final class CrashReporter {
    private static CrashReporter instance;

    public final Context context;
    public final VersionInfoParcel versionInfo;
    /** "place: throwable", in the order reported. */
    public final List<String> reports = new ArrayList<>();

    private CrashReporter(Context context, VersionInfoParcel versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
    }

    public static synchronized CrashReporter forContext(Context context, VersionInfoParcel versionInfo) {
        if (instance == null) {
            instance = new CrashReporter(context, versionInfo);
        }
        return instance;
    }

    public synchronized void report(Throwable error, String place) {
        reports.add(place + ": " + error);
    }
}
