package platform;

/** The registry's log sink service. */
public class LogSink {
}
