package ads.internal;

/** Parses the remote configuration. */
public class ConfigParser {
}
