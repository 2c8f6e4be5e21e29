/*
 * Callbacks for a consent request's success, failure and ConsentStatus response.
 */
package ads.internal;

public interface ConsentCallback {
    void onSuccess();

    void onFailure();

    void onResponse(ConsentStatus consentStatus);
}
