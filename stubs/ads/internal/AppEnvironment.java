// Stands in for the Google Mobile Ads SDK's app environment (not served): the context and the
// version info the crash reporter is created for.
package ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.VersionInfoParcel;

public final class AppEnvironment {
    public final Context context;
    public final VersionInfoParcel versionInfo;

    public AppEnvironment(Context context, VersionInfoParcel versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
    }
}
