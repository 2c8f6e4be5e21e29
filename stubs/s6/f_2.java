package s6;

/** Stand-in for the consent SDK's form load success listener (not served). */
public interface f_2 {
    void a(a_2 form);
}
