package f5;

import android.app.Activity;

/** Stand-in for the consent SDK's holder of the activity a form is shown over (not served). */
public final class b_2 {
    public Activity a;
}
