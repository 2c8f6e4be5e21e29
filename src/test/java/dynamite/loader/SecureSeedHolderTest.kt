/*
 * Checks SecureSeedHolder: mode 0 gives the Long 0, and mode 1 gives a SecureRandom that stays the
 * same on repeated calls from one thread and differs on another thread.
 */
package dynamite.loader

import java.security.SecureRandom
import org.junit.Assert.*
import org.junit.Test

class SecureSeedHolderTest {
    @Test fun modeZeroGivesZeroElsePerThreadSecureRandom() {
        assertEquals(0L, SecureSeedHolder(0).get())
        val holder = SecureSeedHolder(1)
        val mine = holder.get()
        assertTrue(mine is SecureRandom)
        assertSame(mine, holder.get())
        var other: Any? = null
        // join() finishes the thread before other is read, so the assertions below see the value
        // it stored.
        Thread { other = holder.get() }.apply { start(); join() }
        assertTrue(other is SecureRandom)
        assertNotSame(mine, other)
    }
}
