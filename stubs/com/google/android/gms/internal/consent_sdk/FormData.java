package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form data (not served): a the base URL, b the page. */
public final class FormData {
    public final String a;
    public final String b;

    public FormData(String baseUrl, String html) {
        a = baseUrl;
        b = html;
    }
}
