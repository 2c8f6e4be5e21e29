package ads.internal;

/** The registry's reporter service. */
public class Reporter {
}
