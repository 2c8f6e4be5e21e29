package storage;

/** A preferences store service of the given kind. */
public class PrefsStore {
    public final int kind;

    public PrefsStore(int kind) {
        this.kind = kind;
    }
}
