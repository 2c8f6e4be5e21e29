/*
 * Tests of the random sources. The default draws from the platform's thread-local generator,
 * StoredRandom keeps one generator per thread, and asSequence over an iterator can be walked only
 * once.
 */
package app.random

import app.random.threadlocal.ThreadLocalRandomProvider
import app.util.sequence.asSequence
import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import org.junit.Assert.*
import org.junit.Test

class RandomTest {
    @Test fun defaultDrawsFromPlatformThreadLocalSource() {
        val source = RandomIntSource.defaultRandom as ThreadLocalRandomProvider
        assertSame(ThreadLocalRandom.current(), source.getRandom())
        // The test fails if all fifty draws are equal, which is practically impossible with a real
        // generator.
        assertTrue((1..50).map { RandomIntSource.DEFAULT.nextInt() }.toSet().size > 1)
    }

    @Test fun storedRandomReturnsWhatItsStorageHolds() {
        val stored = StoredRandom()
        val first = stored.getRandom()
        assertSame(first, stored.getRandom())
        stored.storage.set(Random(42))
        assertEquals(Random(42).nextInt(), stored.nextInt())
        var other: Random? = null
        // A new thread gets its own generator, not the one stored for this thread.
        Thread { other = stored.getRandom() }.apply { start(); join() }
        assertNotSame(first, other)
    }

    @Test fun asSequenceIteratesOnce() {
        val seq = listOf(1, 2).iterator().asSequence()
        assertEquals(listOf(1, 2), seq.toList())
        // The first walk uses up the iterator, so a second walk raises IllegalStateException.
        assertThrows(IllegalStateException::class.java) { seq.toList() }
    }
}
