package s6;

/** Stand-in for the consent SDK's consent information (not served); a_2 is its update failure listener. */
public interface b_2 {
    int getConsentStatus();

    interface a_2 {
        void b(d_2 formError);
    }
}
