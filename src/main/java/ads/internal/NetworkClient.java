package ads.internal;

/** The registry's network client service. */
public class NetworkClient {
}
