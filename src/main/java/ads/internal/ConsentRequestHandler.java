/*
 * Relays consent callbacks to the listeners of an AdLoader. The consent status, request id and tag
 * are captured from a RequestConfig when the handler is built.
 */
package ads.internal;

public final class ConsentRequestHandler implements ConsentCallback {

    public final String requestId;
    public final String requestTag;
    public final ConsentStatus consentInfo;
    public final AdLoader adLoader;

    public ConsentRequestHandler(AdLoader adLoader, RequestConfig requestConfig) {
        this.adLoader = adLoader;
        this.consentInfo = requestConfig.consentInfo;
        this.requestId = requestConfig.requestId;
        this.requestTag = requestConfig.requestTag;
    }

    @Override
    public void onSuccess() {
        this.adLoader.notifyListeners(ConsentEvents::onSuccess);
    }

    @Override
    public void onFailure() {
        this.adLoader.notifyListeners(ConsentEvents::onFailure);
    }

    @Override
    public void onResponse(ConsentStatus consentStatus) {
        // A status fixed in the config wins over the one passed in. If both are null, listeners
        // get a ConsentData with an empty label and count 1.
        consentStatus = this.consentInfo != null ? this.consentInfo : consentStatus;
        ConsentData consentData;
        if (consentStatus != null) {
            consentData = new ConsentData(consentStatus.label, consentStatus.count);
        } else {
            consentData = new ConsentData("", 1);
        }
        this.adLoader.notifyListeners(new ConsentEvent(consentData, this.requestId, this.requestTag, 0));
    }
}
