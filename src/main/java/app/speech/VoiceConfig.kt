package app.speech

import android.content.SharedPreferences

/**
 * The voice a text is read with: language and speed, and the reading time per character measured
 * for them earlier (kept in the given preferences), from which positions in a text are estimated.
 */
class VoiceConfig(val language: String, val voiceType: VoiceType, private val preferences: SharedPreferences) {

    private val key = language + "_" + voiceType.value

    /** Milliseconds per character for this language and speed; null until one is measured. */
    val durations: Long?
        get() = if (preferences.contains(key)) preferences.getLong(key, 0L) else DEFAULT_MS_PER_CHAR * 100 / voiceType.value

    /** Stores a measured reading time: [millis] spent on [characters] characters. */
    fun record(characters: Int, millis: Long) {
        if (characters > 0 && millis > 0) {
            preferences.edit().putLong(key, millis / characters).apply()
        }
    }

    companion object {
        /** About 14 characters a second at the normal rate. */
        const val DEFAULT_MS_PER_CHAR = 70L
    }
}
