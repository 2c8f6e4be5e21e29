package ads.internal;

/** Receives a media source's DRM events. */
public interface DrmEventListener {
}
