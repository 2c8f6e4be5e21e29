package persist;

/** A shared store service of the given kind. */
public class SharedStore {
    public final int kind;

    public SharedStore(int kind) {
        this.kind = kind;
    }
}
