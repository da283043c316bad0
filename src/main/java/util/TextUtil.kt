/*
 * A check Java can call: true when text is non-null and has at least one character.
 */
package util

object TextUtil {
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
