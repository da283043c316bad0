package app.book.model

/**
 * The highlight colours the reader offers, in the order the highlight popup shows them.
 */
object HighlightColors {
    val colors: List<HighlightColor> = listOf(
        HighlightColor("#FFF176"),
        HighlightColor("#A5D6A7"),
        HighlightColor("#90CAF9"),
        HighlightColor("#F48FB1"),
        HighlightColor("#CE93D8")
    )
}
