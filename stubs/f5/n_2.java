package f5;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the consent SDK's form loader (not served): a the component, b the data of the last update. */
public final class n_2 {
    public final d_2 a;
    public final AtomicReference<o_2> b = new AtomicReference<>();

    n_2(d_2 component) {
        a = component;
    }
}
