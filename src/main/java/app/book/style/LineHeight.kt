package app.book.style

/** Line spacing steps of the book reader, as a multiple of the font size. */
enum class LineHeight(private val value: Float) {
    SMALL(1.2f),
    MEDIUM(1.5f),
    LARGE(1.8f);

    fun getValue(): Float = value
}
