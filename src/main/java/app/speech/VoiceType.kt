package app.speech

/** Reading speeds of the text-to-speech voice, as a percentage of the normal rate. */
enum class VoiceType(val value: Int) {
    SLOW(75),
    REGULAR(100),
    FAST(125),
    FASTER(150),
    FASTEST(200)
}
