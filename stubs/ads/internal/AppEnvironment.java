// Stands in for the Google Mobile Ads SDK's app environment (not served): the context and the
// version info the crash reporter is created for.
package ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.f1_2;

public final class AppEnvironment {
    public final Context context;
    public final f1_2 versionInfo;

    public AppEnvironment(Context context, f1_2 versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
    }
}
