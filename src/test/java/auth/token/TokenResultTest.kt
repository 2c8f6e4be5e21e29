/*
 * Tests of TokenResult's builder and value semantics. The expiry timestamp is the only required
 * property, and equals and hashCode follow the token, expiry and response code.
 */
package auth.token

import org.junit.Assert.*
import org.junit.Test

class TokenResultTest {
    /**
     * token and responseCode are set as properties and may stay null; only the expiry goes through
     * its setter.
     */
    private fun build(token: String?, expiry: Long, code: AuthTokenResult.ResponseCode?) =
        TokenResult.TokenResultBuilder().apply { this.token = token; responseCode = code }.setTokenExpirationTimestamp(expiry).build()

    @Test fun builderRequiresExpiryOnly() {
        val e = assertThrows(IllegalStateException::class.java) { TokenResult.TokenResultBuilder().apply { token = "t" }.build() }
        assertEquals("Missing required properties: tokenExpirationTimestamp", e.message)
        val r = build(null, 9L, null)
        assertNull(r.token); assertEquals(9L, r.tokenExpirationTimestamp)
    }

    @Test fun equalityAndHashFollowTheThreeValues() {
        val ok = AuthTokenResult.ResponseCode.OK
        // 0x100000001 differs from 1 only in bit 32, so the 1L case shows that the full 64-bit
        // value is compared.
        val r = build("t", 0x100000001L, ok)
        assertEquals(r, build("t", 0x100000001L, ok))
        assertEquals(r.hashCode(), build("t", 0x100000001L, ok).hashCode())
        assertNotEquals(r, build("u", 0x100000001L, ok))
        assertNotEquals(r, build("t", 1L, ok))
        assertNotEquals(r, build("t", 0x100000001L, AuthTokenResult.ResponseCode.AUTH_ERROR))
        // Two results with a null token and a null code are still equal.
        assertEquals(build(null, 1L, null), build(null, 1L, null))
    }
}
