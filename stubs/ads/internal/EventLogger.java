// Stands in for the Google Mobile Ads SDK's Clearcut event logger (not served): keeps the event
// codes it is given and the payloads applied to its builder, so a run or a test can read them back.
package ads.internal;

import java.util.ArrayList;
import java.util.List;

public class EventLogger {
    /** Payloads are applied only while this is set. */
    public boolean enabled = true;
    public final Builder builder = new Builder();
    public final List<Integer> events = new ArrayList<>();

    public synchronized void logEvent(int code) {
        events.add(code);
    }

    public void modify(LogEvent modifier) {
        synchronized (this) {
            if (enabled) {
                try {
                    builder.apply(modifier);
                } catch (NullPointerException e) {
                    AppEnvironment environment = app.services.Services.instance.environment;
                    CrashReporter.forContext(environment.context, environment.versionInfo)
                            .report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
    }

    /** The log record the payloads fill. */
    public static final class Builder {
        public final List<LogEvent> applied = new ArrayList<>();
        public AdRequest request;

        public void apply(LogEvent payload) {
            payload.applyTo(this);
            applied.add(payload);
        }
    }
}
