/*
 * Checks of the Kotlin standard indexOf for chars, on String and on other CharSequence types, both
 * case-sensitive and not, and of lastIndex.
 */
package cc

import org.junit.Assert.*
import org.junit.Test

class StringScanTest {
    @Test fun findsCharFromStartIndex() {
        assertEquals(2, "Hello".indexOf('l'))
        assertEquals(3, "Hello".indexOf('l', 3))
        assertEquals(-1, "Hello".indexOf('L'))
        assertEquals(2, "Hello".indexOf('L', ignoreCase = true))
        // Any CharSequence, not only a String.
        assertEquals(4, StringBuilder("Hello World").indexOf('o'))
        assertEquals(-1, StringBuilder("Hello World").indexOf('O'))
        // Starting from 5 skips the o at 4. Ignoring case, O matches the o of World at 7.
        assertEquals(7, StringBuilder("Hello World").indexOf('O', 5, true))
        assertEquals(4, "Hello".lastIndex)
        assertEquals(-1, "".lastIndex)
    }

    @Test fun ignoreCaseScanBounds() {
        // A negative start is treated as 0, and a start equal to the length finds nothing.
        assertEquals(0, "Hello".indexOf('h', -5, true))
        assertEquals(4, "Hello".indexOf('O', 4, true))
        assertEquals(-1, "Hello".indexOf('h', 1, true))
        assertEquals(-1, "Hello".indexOf('o', 5, true))
        assertEquals(-1, "".indexOf('a', 0, true))
    }
}
