/*
 * A comparable type that also reports version info, validity and a priority.
 */
package ads.internal;

public interface Versioned<T extends Versioned<T>> extends Comparable<T> {

  com.google.android.gms.internal.ads.VersionInfoParcel getVersionInfo();

  boolean isValid();

  int getPriority();
}
