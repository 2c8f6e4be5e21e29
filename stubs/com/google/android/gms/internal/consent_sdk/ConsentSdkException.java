package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.FormError;

/** Stand-in for the consent SDK's internal error (not served); a() gives the form error listeners get. */
public final class ConsentSdkException extends Exception {
    private final int code;

    public ConsentSdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public FormError a() {
        return new FormError(code, getMessage());
    }
}
