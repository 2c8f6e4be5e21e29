package ads.internal;

import android.graphics.Rect;

/** Whether an ad view is visible, and where it is on screen. */
public final class VisibilityInfo {
    public final boolean visible;
    public final Rect rect;

    public VisibilityInfo(boolean visible, Rect rect) {
        this.visible = visible;
        this.rect = rect;
    }
}
