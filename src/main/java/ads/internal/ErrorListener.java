/*
 * Receives an ErrorEvent carrying a numeric error code.
 */
package ads.internal;

public interface ErrorListener {
    void onErrorCode(ErrorEvent errorEvent);
}
