package s6;

/** Stand-in for the consent SDK's request parameters (not served); a_2 is their builder, a the under-age tag. */
public final class c_2 {
    public final boolean a;

    public c_2(a_2 builder) {
        a = builder.a;
    }

    public static final class a_2 {
        public boolean a;
    }
}
