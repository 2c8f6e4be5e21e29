/*
 * Plain public fields hold a request's targeting settings, and any caller can write them. The
 * collections start empty; the final sets and map can be filled but not replaced, while the
 * Bundles and list can be swapped.
 */
package ads.internal;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The mutable settings of an ad request; AdRequestSettings takes a snapshot of them. */
public final class AdRequestSettingsBuilder {
    /**
     * Stays null until a caller assigns it, as does location.
     */
    public Date birthday;
    public List<String> keywords = new ArrayList<>();
    public int gender;
    public final Set<String> excludedAppIds = new HashSet<>();
    public Location location;
    public Bundle extras = new Bundle();
    public final Map<Class<Object>, Object> networkExtras = new HashMap<>();
    public int maxAdSize;
    public final Set<String> testDeviceIds = new HashSet<>();
    public Bundle customTargeting = new Bundle();
    public final Set<String> blockedCategories = new HashSet<>();
    public boolean testMode;
    public int version;
}
