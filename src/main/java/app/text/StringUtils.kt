/*
 * Null counts as empty text here, and areEqual treats two nulls as equal but one null as unequal.
 */
package app.text

/** String checks for possibly-null text. */
object StringUtils {
    @JvmStatic fun hasValue(text: CharSequence?): Boolean = !text.isNullOrEmpty()
    /**
     * Gives the same result as hasValue for every input.
     */
    @JvmStatic fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
    @JvmStatic fun areEqual(first: String?, second: String?, ignoreCase: Boolean): Boolean = first.equals(second, ignoreCase)
}
