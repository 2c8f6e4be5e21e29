package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form data (not served): the base URL and the page. */
public final class FormData {
    public final String baseUrl;
    public final String html;

    public FormData(String baseUrl, String html) {
        this.baseUrl = baseUrl;
        this.html = html;
    }
}
