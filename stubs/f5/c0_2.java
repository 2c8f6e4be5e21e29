package f5;

/** Stand-in for the consent SDK's form builder (not served): r the component, s the form data. */
public final class c0_2 {
    public d_2 r;
    public o_2 s;
}
