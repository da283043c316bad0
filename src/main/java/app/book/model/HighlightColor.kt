package app.book.model

/**
 * Equality compares only the hex string. Its format is not checked here.
 */
data class HighlightColor(val hexColorCode: String) {
    companion object {
        /** The colour of a removed highlight: fully transparent. */
        val None = HighlightColor("#00000000")
    }
}
