package strings

object StringChecks {
    /** True when the text holds at least one character that is not white space. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
