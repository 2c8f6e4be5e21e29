/*
 * Immutable request settings: the ConsentStatus plus the request id and tag that a ConsentEvent
 * also carries.
 */
package ads.internal;

public final class RequestConfig {
    public final ConsentStatus consentInfo;
    public final String requestId;
    public final String requestTag;

    public RequestConfig(ConsentStatus consentInfo, String requestId, String requestTag) {
        this.consentInfo = consentInfo;
        this.requestId = requestId;
        this.requestTag = requestTag;
    }
}
