package com.google.android.gms.internal.consent_sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Stand-in for the consent SDK's form web view client (not served): a finished page hands the form over. */
public final class FormWebViewClient extends WebViewClient {
    private final FormWebView view;

    public FormWebViewClient(FormWebView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        view.form.loaded();
    }
}
