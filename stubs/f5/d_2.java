package f5;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's application component (not served): the application, the
 * SharedPreferences the consent status is kept in, and the form built last (the page's host).
 */
public final class d_2 {
    public final Application a;
    public final SharedPreferences prefs;
    public l_2 lastForm;

    d_2(Application app) {
        a = app;
        prefs = app.getSharedPreferences("consent_sdk", 0);
    }

    /** A form builder on this component. */
    public c0_2 a() {
        c0_2 builder = new c0_2();
        builder.r = this;
        return builder;
    }
}
