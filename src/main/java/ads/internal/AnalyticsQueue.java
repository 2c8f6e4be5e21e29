package ads.internal;

/** An analytics queue service of the given kind. */
public class AnalyticsQueue<T> {
    public final int kind;

    public AnalyticsQueue(int kind) {
        this.kind = kind;
    }
}
