package strings

/**
 * Text searches with an explicit case-sensitivity flag.
 */
object StringSearch {
    @JvmStatic
    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean =
        text.contains(other, ignoreCase)

    /** The first index of c at or after startIndex, or -1. The last argument is unused. */
    @JvmStatic
    fun indexOf(text: CharSequence, c: Char, startIndex: Int, ignoreCase: Boolean, flags: Int): Int =
        text.indexOf(c, startIndex, ignoreCase)
}
