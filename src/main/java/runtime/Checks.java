package runtime;

/** A service object of the registry, of the given kind. */
public class Checks {
    public final int kind;

    public Checks(int kind) {
        this.kind = kind;
    }
}
