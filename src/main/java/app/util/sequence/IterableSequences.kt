/*
 * Wraps an iterator in a sequence, and a second iteration throws.
 */
package app.util.sequence

public fun <T> Iterator<T>.asSequence(): Sequence<T> {
    return Sequence { this }.constrainOnce()
}
