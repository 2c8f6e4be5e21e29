/*
 * Receives an impression whose LogEvent payload fills the logger's builder.
 */
package ads.internal;

public interface ImpressionListener {
    void onAdImpression(LogEvent payload);
}
