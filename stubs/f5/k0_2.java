package f5;

import android.app.Application;
import android.content.Context;

/** Stand-in for the consent SDK's entry point (not served): one component per application. */
public final class k0_2 {
    private static k0_2 instance;
    private final d_2 component;
    private final o0_2 information;
    private final n_2 loader;

    private k0_2(Application app) {
        component = new d_2(app);
        loader = new n_2(component);
        information = new o0_2(component, new s0_2(component, loader));
    }

    public static synchronized k0_2 a(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (instance == null || instance.component.a != app) {
            instance = new k0_2(app);
        }
        return instance;
    }

    /** The consent information. */
    public o0_2 e() {
        return information;
    }

    /** The form loader. */
    public n_2 f() {
        return loader;
    }
}
