/*
 * Adds a lastIndex property and a character search to CharSequence. The search returns the first
 * position at or after startIndex that holds the given character, or -1 when there is none.
 */
package cc

public inline val CharSequence.lastIndex: Int
    get() = this.length - 1

public fun CharSequence.indexOf(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    // Case-sensitive searches on a String go straight to java.lang.String.indexOf. Every other
    // input takes the manual loop below.
    return if (!ignoreCase && this is String) {
        (this as java.lang.String).indexOf(char.code, startIndex)
    } else {
        val chars = charArrayOf(char)
        if (!ignoreCase && this is String) {
            (this as java.lang.String).indexOf(chars.single().code, startIndex)
        } else {
            // A negative start counts as 0. A start past lastIndex, or an empty sequence, skips
            // the loop and gives -1. Example: searching "abc" for 'B' with ignoreCase misses at
            // index 0, matches at 1 and returns 1.
            var index = if (startIndex < 0) 0 else startIndex
            val lastIndex = this.lastIndex
            var result = -1
            if (index <= lastIndex) {
                while (true) {
                    val charAt = this[index]
                    var matched = false
                    for (candidate in chars) {
                        if (candidate.equals(charAt, ignoreCase)) {
                            matched = true
                            break
                        }
                    }
                    if (matched) {
                        result = index
                        break
                    }
                    if (index == lastIndex) {
                        break
                    }
                    index++
                }
            }
            result
        }
    }
}
