/*
 * get builds a new holder, with a new component, loader and information, whenever the context's
 * application differs from the cached one.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;

/** Stand-in for the consent SDK's entry point (not served): one component per application. */
public final class ComponentHolder {
    private static ComponentHolder instance;
    private final AppComponent component;
    private final ConsentInformationImpl information;
    private final FormLoader loader;

    private ComponentHolder(Application app) {
        component = new AppComponent(app);
        loader = new FormLoader(component);
        information = new ConsentInformationImpl(component, new ConsentInfoUpdater(component, loader));
    }

    public static synchronized ComponentHolder get(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (instance == null || instance.component.application != app) {
            instance = new ComponentHolder(app);
        }
        return instance;
    }

    /** The consent information. */
    public ConsentInformationImpl getConsentInformation() {
        return information;
    }

    /** The form loader. */
    public FormLoader getFormLoader() {
        return loader;
    }
}
