/*
 * Four-parameter function type that adds no members beyond Function.
 */
package functions

public interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R> {}
