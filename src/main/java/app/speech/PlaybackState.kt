package app.speech

import kotlin.math.min

/**
 * Where the voice is in a queue of text [portions]: the portion being read ([index]) and the
 * estimated reading time up to its start ([duration], ms), from the per-character reading time of
 * the voice [config]. [position] adds the time since that portion started, up to its own length.
 */
class PlaybackState {
    var config: VoiceConfig? = null
        private set
    var portions: List<String> = emptyList()
    var index = 0
    var duration = 0
    var startTime = 0L
    var lastUpdate = 0L

    /** Fixed time subtracted from each measured run (none: pauses are portions of their own). */
    val offset = 0L

    val position: Long
        get() {
            val perChar = config?.durations ?: return duration.toLong()
            val current = portions.getOrNull(index) ?: return duration.toLong()
            val elapsed = (System.currentTimeMillis() - lastUpdate).coerceAtLeast(0L)
            return duration + min(elapsed, measure(TextSegment(current), perChar))
        }

    fun setConfig(config: VoiceConfig) {
        this.config = config
    }

    /** The voice starts portion [newIndex]; [duration] is already where it starts. */
    fun onIndexChanged(newIndex: Int) {
        index = newIndex
        lastUpdate = System.currentTimeMillis()
    }

    /** The voice has read on to portion [newIndex]: the portions read are added to [duration]. */
    fun advanceTo(newIndex: Int) {
        val perChar = config?.durations
        if (perChar != null && newIndex > index && index < portions.size) {
            val read = portions.subList(index, min(newIndex, portions.size)).joinToString()
            duration += (measure(TextSegment(read), perChar) - offset).toInt()
        }
        onIndexChanged(newIndex)
    }

    companion object {
        /** Estimated reading time (ms) of [segment] at [msPerChar] milliseconds a character. */
        @JvmStatic
        fun measure(segment: TextSegment, msPerChar: Long): Long = segment.length * msPerChar
    }
}
