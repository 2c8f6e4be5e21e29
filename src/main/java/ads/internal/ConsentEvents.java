package ads.internal;

/** A listener an AdLoader notifies of consent results. */
public interface ConsentEvents {
    void onSuccess();

    void onFailure();

    void onEvent(ConsentEvent event);
}
