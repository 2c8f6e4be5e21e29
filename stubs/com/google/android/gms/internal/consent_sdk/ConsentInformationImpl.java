package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.ConsentInformation;

/** Stand-in for the consent SDK's consent information (not served): the stored status and the updater. */
public final class ConsentInformationImpl implements ConsentInformation {
    private final AppComponent component;
    public final ConsentInfoUpdater updater;

    ConsentInformationImpl(AppComponent component, ConsentInfoUpdater updater) {
        this.component = component;
        this.updater = updater;
    }

    @Override
    public int getConsentStatus() {
        return component.prefs.getInt("status", 0);
    }
}
