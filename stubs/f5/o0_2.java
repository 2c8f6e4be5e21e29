package f5;

import com.google.android.ump.ConsentInformation;

/** Stand-in for the consent SDK's consent information (not served): a() the stored status, b the updater. */
public final class o0_2 implements ConsentInformation {
    private final d_2 component;
    public final s0_2 b;

    o0_2(d_2 component, s0_2 updater) {
        this.component = component;
        b = updater;
    }

    public int a() {
        return component.prefs.getInt("status", 0);
    }

    @Override
    public int getConsentStatus() {
        return a();
    }
}
