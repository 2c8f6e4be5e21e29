/*
 * Immutable label and count, reported through ConsentCallback.onResponse and held by
 * RequestConfig.
 */
package ads.internal;

public final class ConsentStatus {
    public final String label;
    public final int count;

    public ConsentStatus(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
