/*
 * Callbacks for a video's mute and sound changes and its end.
 */
package ads.internal;

public interface VideoListener {
    void onVolumeChanged(boolean muted);

    void onVideoEnd();

    void onVideoAudioChanged(boolean soundOn);
}
