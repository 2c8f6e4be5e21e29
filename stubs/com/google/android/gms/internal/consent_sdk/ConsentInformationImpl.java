package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.ConsentInformation;

/** Stand-in for the consent SDK's consent information (not served): a() the stored status, b the updater. */
public final class ConsentInformationImpl implements ConsentInformation {
    private final AppComponent component;
    public final ConsentInfoUpdater b;

    ConsentInformationImpl(AppComponent component, ConsentInfoUpdater updater) {
        this.component = component;
        b = updater;
    }

    public int a() {
        return component.prefs.getInt("status", 0);
    }

    @Override
    public int getConsentStatus() {
        return a();
    }
}
