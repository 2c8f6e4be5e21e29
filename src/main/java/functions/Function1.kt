/*
 * One-argument function type whose invoke operator maps P1 to R.
 */
package functions

public interface Function1<in P1, out R> : Function<R> {
    public operator fun invoke(p1: P1): R
}
