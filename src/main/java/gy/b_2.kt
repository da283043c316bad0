/*
 * Read-only list of enum entries, backed by the given array; serialization swaps in c_2.
 */
package gy

import java.io.Serializable

class b_2<T : Enum<T>>(entries: Array<T>) : zx.c_2<T>(), a_2<T>, Serializable {
    val b: Array<T> = entries

    private fun writeReplace(): Any = c_2(b)

    override fun a(): Int = b.size
    override fun contains(element: T): Boolean {
        val enum = element.ordinal
        // The ordinal serves as the index. For ordinal 2, only b[2] is compared, so a non-member
        // or too-large ordinal yields false with no scan.
        return b.getOrNull(enum) == element
    }

    override fun get(index: Int): T {
        if (index < 0 || index >= b.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${b.size}")
        }
        return b[index]
    }
    override fun indexOf(element: T): Int {
        val enum = element.ordinal
        return if (b.getOrNull(enum) == element) enum else -1
    }
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
