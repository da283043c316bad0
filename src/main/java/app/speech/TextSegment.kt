package app.speech

/** A run of text read in one go, measured to estimate how long the voice takes over it. */
class TextSegment(val text: String) {
    val length: Int
        get() = text.length
}
