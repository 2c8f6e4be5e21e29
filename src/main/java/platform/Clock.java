package platform;

/** The registry's clock service. */
public class Clock {
}
