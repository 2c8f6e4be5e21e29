/*
 * Forwards every touch event on a view to the activity's handleTouch and returns its answer as the
 * consumed flag. The mode only chooses which cast is used: modes 0 and 1 cast to ArticleActivity,
 * and any other mode casts to SwipeCloseActivity. All three branches call the same method, so they
 * behave alike.
 */
package article.listeners;

import android.view.MotionEvent;
import android.view.View;

import cz.dornetix.newsfeed.ArticleActivity;

public final class GestureTouchListener implements View.OnTouchListener {

    public final int mode;
    public final Object target;

    /**
     * The caller's mode passes through unchecked. Any value other than 0 or 1 reaches the default
     * branch, and its SwipeCloseActivity cast also accepts an ArticleActivity.
     */
    public GestureTouchListener(ArticleActivity activity, int mode) {
        this.mode = mode;
        this.target = activity;
    }

    public GestureTouchListener(SwipeCloseActivity activity) {
        this.mode = 2;
        this.target = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0: {
                SwipeCloseActivity activity = (ArticleActivity) target;
                return activity.handleTouch(event);
            }
            case 1: {
                SwipeCloseActivity activity = (ArticleActivity) target;
                return activity.handleTouch(event);
            }
            default: {
                SwipeCloseActivity activity = (SwipeCloseActivity) target;
                return activity.handleTouch(event);
            }
        }
    }

}
