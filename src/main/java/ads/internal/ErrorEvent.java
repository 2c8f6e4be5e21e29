/*
 * Immutable numeric error code passed to ErrorListener.onErrorCode.
 */
package ads.internal;

public final class ErrorEvent {
    public final int code;

    public ErrorEvent(int code) {
        this.code = code;
    }
}
