// Stands in for the Google Mobile Ads SDK's process-wide service holder (not served): it gives the
// crash path its app environment (no context: nothing in this app starts the SDK).
package app.services;

import ads.internal.AppEnvironment;

import com.google.android.gms.internal.ads.VersionInfoParcel;

public final class Services {
    public static final Services instance = new Services();

    public final AppEnvironment environment = new AppEnvironment(null, new VersionInfoParcel());
}
