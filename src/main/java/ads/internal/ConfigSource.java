package ads.internal;

/** Where the remote configuration comes from, of the given kind. */
public class ConfigSource {
    public final int kind;

    public ConfigSource(int kind) {
        this.kind = kind;
    }
}
