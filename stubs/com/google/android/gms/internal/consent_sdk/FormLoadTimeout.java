package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form load timeout (not served): a form not loaded by now fails. */
public final class FormLoadTimeout implements Runnable {
    private final ConsentFormImpl form;

    public FormLoadTimeout(ConsentFormImpl form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.timedOut();
    }
}
