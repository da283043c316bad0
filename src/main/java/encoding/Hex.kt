package encoding

/**
 * Hexadecimal digits.
 */
object Hex {
    /** The value of a hex digit, or -1 when the character is not one. */
    @JvmStatic
    fun digitValue(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> -1
    }
}
