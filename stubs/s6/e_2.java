package s6;

/** Stand-in for the consent SDK's form load failure listener (not served). */
public interface e_2 {
    void b(d_2 formError);
}
