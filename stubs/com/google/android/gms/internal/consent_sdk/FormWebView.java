package com.google.android.gms.internal.consent_sdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/** Stand-in for the consent SDK's form web view (not served): hosts the local page, whose buttons call choose. */
public final class FormWebView extends WebView {
    public final ConsentFormImpl form;

    FormWebView(ConsentFormImpl form) {
        super(form.application);
        this.form = form;
        addJavascriptInterface(this, "consent");
    }

    /** Passes a message to the page. */
    public void sendMessage(String name, String args) {
        evaluateJavascript("message(" + JSONObject.quote(name) + "," + JSONObject.quote(args) + ")", null);
    }

    /** A button of the page (called on the page's thread): stores the choice and closes the form. */
    @JavascriptInterface
    public void choose(boolean consented) {
        MainHandlerHolder.HANDLER.post(() -> form.choose(consented));
    }
}
