package ads.internal;

/** A session manager service of the given kind. */
public class SessionManager {
    public final int kind;

    public SessionManager(int kind) {
        this.kind = kind;
    }
}
