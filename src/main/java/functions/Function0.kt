/*
 * Zero-parameter function type that adds no members beyond Function.
 */
package functions

public interface Function0<out R> : Function<R> {}
