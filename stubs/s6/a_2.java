package s6;

/** Stand-in for the consent SDK's consent form type (not served); a_3 is its dismiss listener. */
public interface a_2 {
    interface a_3 {
        void a(d_2 formError);
    }
}
