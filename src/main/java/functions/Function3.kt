/*
 * Three-parameter function type that adds no members beyond Function.
 */
package functions

public interface Function3<in P1, in P2, in P3, out R> : Function<R> {}
