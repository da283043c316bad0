@file:JvmName("StringFunctions")

package strings

/** True when text holds at least one character that is not whitespace. */
fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

/** text with every occurrence of tag removed, e.g. stripTag("<p>", "<p>a") gives "a". */
fun stripTag(tag: String, text: String): String = text.replace(tag, "")
