package ads.internal;

/** Records the request that was sent in the logger's builder. */
public final class RequestEventModifier implements LogEvent {
    public final AdRequest request;

    public RequestEventModifier(AdRequest request) {
        this.request = request;
    }

    @Override
    public void applyTo(EventLogger.Builder builder) {
        builder.request = request;
    }
}
