package ads.internal;

/** Receives a media source's media events. */
public interface MediaEventListener {
}
