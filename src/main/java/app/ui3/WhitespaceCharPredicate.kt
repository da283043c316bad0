package app.ui3

/**
 * Matches control characters and the space, as [String.trim] in Java does.
 */
class WhitespaceCharPredicate : (Char) -> Boolean {
    /**
     * Any char up to U+0020 matches, e.g. tab, newline or NUL.
     */
    override operator fun invoke(c: Char): Boolean = c <= ' '

    companion object {
        val WHITESPACE = WhitespaceCharPredicate()
    }
}
