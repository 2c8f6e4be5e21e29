package com.google.android.ump;

/** Stand-in for the consent SDK's ConsentRequestParameters (not served): the under-age tag, set on their Builder. */
public final class ConsentRequestParameters {
    public final boolean tagForUnderAgeOfConsent;

    public ConsentRequestParameters(Builder builder) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        public boolean tagForUnderAgeOfConsent;
    }
}
