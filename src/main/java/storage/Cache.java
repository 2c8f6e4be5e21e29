package storage;

/** A cache service of the given kind (1 memory, 2 disk). */
public class Cache {
    public final int kind;

    public Cache(int kind) {
        this.kind = kind;
    }
}
