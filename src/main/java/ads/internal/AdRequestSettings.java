/*
 * Holds the settings of one ad request, copied field by field from an AdRequestSettingsBuilder in
 * the constructor. The three sets and the network-extras map are exposed through read-only views.
 * The list, bundles, date and location are the builder's own objects.
 */
package ads.internal;

import android.location.Location;
import android.os.Bundle;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdRequestSettings {
    public final Date birthday;
    public final List<String> keywords;
    public final int gender;
    public final Set<String> excludedAppIds;
    public final Location location;
    public final Bundle extras;
    public final Map<Class<Object>, Object> networkExtras;
    public final int maxAdSize;
    public final Set<String> testDeviceIds;
    public final Bundle customTargeting;
    public final Set<String> blockedCategories;
    public final boolean testMode;
    public final int version;

    public AdRequestSettings(AdRequestSettingsBuilder builder) {
        this.birthday = builder.birthday;
        // keywords keeps the builder's list itself, with no read-only wrapper, unlike the sets
        // below.
        this.keywords = builder.keywords;
        this.gender = builder.gender;
        // unmodifiableSet wraps rather than copies, so later changes to the builder's set still
        // show through this field; a null builder set throws NullPointerException here.
        this.excludedAppIds = Collections.unmodifiableSet(builder.excludedAppIds);
        this.location = builder.location;
        this.extras = builder.extras;
        this.networkExtras = Collections.unmodifiableMap(builder.networkExtras);
        this.maxAdSize = builder.maxAdSize;
        this.testDeviceIds = Collections.unmodifiableSet(builder.testDeviceIds);
        this.customTargeting = builder.customTargeting;
        this.blockedCategories = Collections.unmodifiableSet(builder.blockedCategories);
        this.testMode = builder.testMode;
        this.version = builder.version;
    }
}
