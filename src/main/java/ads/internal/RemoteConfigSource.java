package ads.internal;

/** The registry's remote configuration service. */
public interface RemoteConfigSource {
}
