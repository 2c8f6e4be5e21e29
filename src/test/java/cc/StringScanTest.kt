package cc

import org.junit.Assert.*
import org.junit.Test

class StringScanTest {
    @Test fun findsCharFromStartIndex() {
        assertEquals(2, "Hello".c('l'))
        assertEquals(3, "Hello".c('l', 3))
        assertEquals(-1, "Hello".c('L'))
        assertEquals(2, "Hello".c('L', ignoreCase = true))
        // Any CharSequence, not only a String.
        assertEquals(4, StringBuilder("Hello World").c('o'))
        assertEquals(-1, StringBuilder("Hello World").c('O'))
        assertEquals(7, StringBuilder("Hello World").c('O', 5, true))
        assertEquals(4, "Hello".b)
        assertEquals(-1, "".b)
    }

    @Test fun ignoreCaseScanBounds() {
        assertEquals(0, "Hello".c('h', -5, true))
        assertEquals(4, "Hello".c('O', 4, true))
        assertEquals(-1, "Hello".c('h', 1, true))
        assertEquals(-1, "Hello".c('o', 5, true))
        assertEquals(-1, "".c('a', 0, true))
    }
}
