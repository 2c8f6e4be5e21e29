/*
 * Immutable label and count pair carried by a ConsentEvent.
 */
package ads.internal;

public final class ConsentData {
    public final String label;
    public final int count;

    public ConsentData(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
