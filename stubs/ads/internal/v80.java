package ads.internal;

import f5.d_2;
import f5.j0_2;
import f5.o_2;

/** Stand-in for the consent SDK's form provider factory (not served): u provides the form. */
public final class v80 {
    public final j0_2 u;

    public v80(d_2 component, o_2 data, Object unused) {
        u = new j0_2(component, data);
    }
}
