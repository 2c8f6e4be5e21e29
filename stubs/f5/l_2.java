package f5;

import android.app.Application;
import android.app.Dialog;

import com.google.android.ump.ConsentForm;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's consent form (not served): d its data, g its web view, f its
 * dialog, h whether it was shown, i its load listeners, j its dismiss listener, k its activity watcher.
 */
public final class l_2 implements ConsentForm {
    public final Application a;
    public final b_2 b = new b_2();
    private final d_2 component;
    public final o_2 d;
    public final q_2 e = new q_2(this);
    public Dialog f;
    public p_2 g;
    public final AtomicBoolean h = new AtomicBoolean();
    public final AtomicReference<k_2> i = new AtomicReference<>();
    public final AtomicReference<ConsentForm.OnConsentFormDismissedListener> j = new AtomicReference<>();
    public final AtomicReference<j_2> k = new AtomicReference<>();

    l_2(d_2 component, o_2 data) {
        this.component = component;
        a = component.a;
        d = data;
    }

    /** The page finished loading: the form goes to the load listener, once. */
    public void loaded() {
        k_2 listeners = i.getAndSet(null);
        if (listeners != null) {
            listeners.success.onConsentFormLoadSuccess(this);
        }
    }

    /** The page did not load in time: the failure goes to the load listener, once. */
    public void timedOut() {
        k_2 listeners = i.getAndSet(null);
        if (listeners != null) {
            listeners.failure.onConsentFormLoadFailure(new n0_2(4, "Loading the form timed out.").a());
        }
    }

    /** A button of the page: stores the choice (status 3) and closes the form. */
    public void choose(boolean consented) {
        component.prefs.edit().putInt("status", 3).putBoolean("consented", consented).apply();
        close();
    }

    /** Dismisses the dialog, stops watching the activity and tells the dismiss listener. */
    public void close() {
        if (f != null) {
            f.dismiss();
            f = null;
        }
        j_2 watcher = k.getAndSet(null);
        if (watcher != null) {
            a.unregisterActivityLifecycleCallbacks(watcher);
        }
        ConsentForm.OnConsentFormDismissedListener listener = j.getAndSet(null);
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
