/*
 * Checks that NoEncoderFallback refuses a value with an EncodingException whose message names the
 * value's runtime class, here java.lang.StringBuilder.
 */
package transport.encoding

import com.google.firebase.encoders.EncodingException
import org.junit.Assert.*
import org.junit.Test

class NoEncoderFallbackTest {
    @Test fun refusesAnyValueNamingItsClass() {
        val e = assertThrows(EncodingException::class.java) { NoEncoderFallback.INSTANCE.encode(StringBuilder("x"), null) }
        assertEquals("Couldn't find encoder for type java.lang.StringBuilder", e.message)
    }
}
