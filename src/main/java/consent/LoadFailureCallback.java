package consent;

/** Represents the callback notified when a consent update or the consent form failed to load */
public final class LoadFailureCallback implements s6.e_2, s6.b_2.a_2 {
    public final ConsentManager manager;

    /**
     * The source argument is not stored, so every failure only clears isLoading.
     */
    public LoadFailureCallback(ConsentManager manager, int source) {
        this.manager = manager;
    }

    @Override
    public void b(s6.d_2 error) {
        manager.isLoading = false;
    }
}
