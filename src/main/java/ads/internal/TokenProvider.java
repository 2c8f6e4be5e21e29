package ads.internal;

/** The registry's token provider service. */
public class TokenProvider {
}
