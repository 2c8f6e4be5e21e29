package ads.internal;

/** The registry's session broker service. */
public class SessionBroker {
}
