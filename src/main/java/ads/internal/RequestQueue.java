package ads.internal;

/** A request queue service of the given kind. */
public class RequestQueue {
    public final int kind;

    public RequestQueue(int kind) {
        this.kind = kind;
    }
}
