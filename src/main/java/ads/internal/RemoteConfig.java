package ads.internal;

/** The remote configuration, read from its source with its parser. */
public class RemoteConfig implements RemoteConfigSource {
    public final ConfigSource source;
    public final ConfigParser parser;

    public RemoteConfig(ConfigSource source, ConfigParser parser) {
        this.source = source;
        this.parser = parser;
    }
}
