// Stands in for the Google Mobile Ads SDK's precondition helper (not served).
package com.google.android.gms.internal.ads;

public final class d_2 {
    private d_2() {
    }

    /** Throws IllegalStateException when the state check fails. */
    public static void f(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
