package f5;

/** Stand-in for the consent SDK's pair of form load listeners (not served). */
public final class k_2 {
    final s6.f_2 success;
    final s6.e_2 failure;

    public k_2(s6.f_2 success, s6.e_2 failure) {
        this.success = success;
        this.failure = failure;
    }
}
