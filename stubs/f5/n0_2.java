package f5;

import com.google.android.ump.FormError;

/** Stand-in for the consent SDK's internal error (not served); a() gives the form error listeners get. */
public final class n0_2 extends Exception {
    private final int code;

    public n0_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public FormError a() {
        return new FormError(code, getMessage());
    }
}
