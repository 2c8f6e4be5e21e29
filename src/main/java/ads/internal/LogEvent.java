package ads.internal;

/** A payload that fills fields of the event logger's builder. */
public interface LogEvent {
    void applyTo(EventLogger.Builder builder);
}
