// Stands in for the Google Mobile Ads SDK's version info (not served); nothing reads it here.
package com.google.android.gms.internal.ads;

public final class VersionInfoParcel {
}
