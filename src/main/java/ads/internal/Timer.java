package ads.internal;

/** The registry's timer service. */
public class Timer {
}
