package f5;

import com.google.android.ump.ConsentForm;

/** Stand-in for the consent SDK's form provider (not served): a() builds the form. */
public final class j0_2 {
    private final d_2 component;
    private final o_2 data;

    public j0_2(d_2 component, o_2 data) {
        this.component = component;
        this.data = data;
    }

    public ConsentForm a() {
        return component.lastForm = new l_2(component, data);
    }
}
