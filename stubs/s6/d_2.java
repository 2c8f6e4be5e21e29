package s6;

/** Stand-in for the consent SDK's form error (not served): a code and a message. */
public final class d_2 {
    public final int code;
    public final String message;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
