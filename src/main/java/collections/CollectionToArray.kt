package collections

/** Used by `collections.toArray()`. */
@JvmField
  val EMPTY: Array<Any?> = arrayOf()

/**
 * Copies the elements of this collection into a new array, or returns [EMPTY] if there are none.
 */
 fun Collection<*>.toArray(): Array<Any?> {
  val arrayLen = size
  if (arrayLen == 0) {
    return EMPTY
  }
  val itr = iterator()
  // Size is only a hint; the loop follows the iterator, which may yield fewer or more.
  if (!itr.hasNext()) {
    return EMPTY
  }
  var array = arrayOfNulls<Any>(arrayLen)
   var i = 0
  while (true) {
    array[i++] = itr.next()
    if (i >= array.size) {
      if (!itr.hasNext()) {
        return array
      }
      // We've used the entire array, but there are more elements to iterate over.
      // Reallocate and continue, growing by 50%.
      var newLen = (i * 3 + 1).ushr(1)
      // Example: i = 10 grows to 15. Once 3 * i + 1 exceeds 32 bits, newLen drops to i or below
      // and is capped.
      if (newLen <= i) {
        // ... unless we were already near Int.MAX_VALUE
        if (i >= Int.MAX_VALUE - 2) {
          throw OutOfMemoryError()
        }
        newLen = Int.MAX_VALUE - 2
      }
      array = array.copyOf(newLen)
    } else if (!itr.hasNext()) {
      // The array is big enough, but we've reached the end.
      return array.copyOf(i)
    }
  }
}

 fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
  // * If too small, allocate a new one with the same runtime type.
  // * Otherwise, set the element after the last copied one to null
  val arrayLen = size
  if (arrayLen == 0) {
    if (array.isNotEmpty()) {
      // A null in slot 0 marks an empty result.
      array[0] = null
    }
    return array
  }
  val itr = iterator()
  if (!itr.hasNext()) {
    if (array.isNotEmpty()) {
      array[0] = null
    }
    return array
  }
  var dest = if (arrayLen <= array.size) {
    array
  } else {
    // Keeps the argument's component type, so the result casts to the caller's array type.
    java.lang.reflect.Array.newInstance(array.javaClass.componentType, arrayLen) as Array<Any?>
  }
  var i = 0
  while (true) {
    dest[i++] = itr.next()
    if (i >= dest.size) {
      if (!itr.hasNext()) {
        return dest
      }
      // We've used the entire destination, but there are more elements to iterate over.
      // Reallocate and continue, growing by 50%.
      var newLen = (i * 3 + 1).ushr(1)
      if (newLen <= i) {
        // ... unless we were already near Int.MAX_VALUE
        if (i >= Int.MAX_VALUE - 2) {
          throw OutOfMemoryError()
        }
        newLen = Int.MAX_VALUE - 2
      }
      dest = dest.copyOf(newLen)
    } else if (!itr.hasNext()) {
      // Trim the array, padded with null if necessary to maintain API-compatibility.
      return if (dest === array) {
        // Here i < array.size, so slot i exists; null marks the end.
        array[i] = null
        array
      } else {
        dest.copyOf(i)
      }
    }
  }
}
