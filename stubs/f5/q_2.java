package f5;

/** Stand-in for the consent SDK's form web view factory (not served). */
public final class q_2 {
    private final l_2 form;

    q_2(l_2 form) {
        this.form = form;
    }

    public p_2 a() {
        return new p_2(form);
    }
}
