/*
 * Tests of the collection helpers: a lambda's toString, and toArray with and without a target
 * array. The toArray cases include collections whose size disagrees with what their iterator
 * yields. Lying stands for such a collection, and each case checks that the copy follows the
 * iterator, not size.
 */
package collections

import org.junit.Assert.*
import org.junit.Test

class CollectionsTest {
    /** Reports [size] but yields [items]: stands for a collection that changed while copied. */
    class Lying(override val size: Int, val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test fun lambdaRendersItsFunctionType() {
        val f = object : AbstractLambda<Int>(1), (String) -> Int { override fun invoke(p1: String) = p1.length }
        // The expected text is the lambda's first generic interface with its package prefix
        // dropped, as LambdaReflection.Factory renders it.
        assertEquals("Function1<java.lang.String, java.lang.Integer>", f.toString())
    }

    @Test fun toArrayCopiesIntoNewArray() {
        assertArrayEquals(arrayOf<Any?>("a", "b"), listOf("a", "b").toArray())
        assertSame(EMPTY, emptyList<String>().toArray())
        // A size of 2 with nothing iterated still gives the shared EMPTY array.
        assertSame(EMPTY, Lying(2, emptyList()).toArray())
    }

    @Test fun toArrayGrowsAndTrimsWhenIteratorDisagreesWithSize() {
        // Four items against a size of 2 grow the copy, and one item against a size of 3 trims it.
        assertArrayEquals(arrayOf<Any?>("a", "b", "c", "d"), Lying(2, listOf("a", "b", "c", "d")).toArray())
        assertArrayEquals(arrayOf<Any?>("a"), Lying(3, listOf("a")).toArray())
        val given = arrayOfNulls<Any>(1)
        val grown = Lying(1, listOf("a", "b")).toArray(given)
        // A given array too short for what is iterated is replaced by a new one.
        assertNotSame(given, grown)
        assertArrayEquals(arrayOf<Any?>("a", "b"), grown)
    }

    @Test fun toArrayIntoGivenArrayMarksEndWithNull() {
        val given = arrayOf<Any?>("x", "x", "x")
        assertSame(given, listOf("a").toArray(given))
        // When the given array is longer, the slot after the last element is set to null and later
        // slots keep their values.
        assertArrayEquals(arrayOf<Any?>("a", null, "x"), given)
        val full = arrayOf<Any?>("x", "x")
        assertArrayEquals(arrayOf<Any?>("a", "b"), listOf("a", "b").toArray(full))
        assertArrayEquals(arrayOf<Any?>(null, "x"), emptyList<String>().toArray(arrayOf<Any?>("x", "x")))
        @Suppress("UNCHECKED_CAST")
        val small = listOf("a", "b").toArray(arrayOfNulls<String>(1) as Array<Any?>)
        // The new array keeps the component type of the array passed in, here String.
        assertEquals(String::class.java, small.javaClass.componentType)
        assertArrayEquals(arrayOf<Any?>("a", "b"), small)
    }
}
