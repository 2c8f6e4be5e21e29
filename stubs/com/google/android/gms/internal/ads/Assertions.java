// Stands in for the Google Mobile Ads SDK's precondition helper (not served).
package com.google.android.gms.internal.ads;

public final class Assertions {
    private Assertions() {
    }

    /** Throws IllegalStateException when the state check fails. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
