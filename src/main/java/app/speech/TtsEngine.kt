/*
 * Reads a queue of text portions aloud through the platform TextToSpeech engine, tagging each
 * utterance with the session's utteranceId, a '#' and the portion's queue index. Creating the
 * engine starts it; its init callback marks it ready, applies the locale and rate, and speaks if
 * playback is not paused and the queue has portions. speak enqueues everything from queueIndex on.
 * Each completion moves queueIndex past the finished portion and advances the PlaybackState; at
 * the queue's end playback pauses and the listener is told.
 */
package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.Locale
import java.util.UUID

/**
 * Reads a queue of text portions aloud with the device's text-to-speech engine ([source] names the
 * engine package; empty means the default one). The markers "<article_pause>" and
 * "<paragraph_pause>" are read as silences. Each finished portion advances [queueIndex] and the
 * playback state; the listener is told when the queue is done.
 */
class TtsEngine(
    val context: Context,
    val source: String?,
    var playbackRate: Int,
    var paused: Boolean,
    var listener: TtsEngineListener?
) {
    interface TtsEngineListener {
        fun onDone()
    }

    var locale: Locale? = Locale.getDefault()
    val queue: MutableList<String> = ArrayList()
    var queueIndex = 0
    var utteranceId: String = UUID.randomUUID().toString()
    var playbackState: PlaybackState? = PlaybackState()
    val baseSpeechRate = 1f
    private var ready = false

    @Suppress("PropertyName")
    val _textToSpeechObject: TextToSpeech = TextToSpeech(context.applicationContext, { status ->
        ready = status == TextToSpeech.SUCCESS
        if (ready) {
            configure()
            if (!paused && queue.isNotEmpty()) speak()
        }
    }, source?.takeIf { it.isNotEmpty() })

    private fun configure() {
        locale?.let { _textToSpeechObject.setLanguage(it) }
        // playbackRate is a percentage of the base rate: 100 gives 1.0, and 150 gives 1.5.
        _textToSpeechObject.setSpeechRate(baseSpeechRate * playbackRate / 100)
        _textToSpeechObject.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String) {}

            override fun onDone(id: String) {
                // Ids from another session or without a numeric index are ignored, and a
                // completion while paused leaves queueIndex where it is.
                val index = id.substringAfterLast('#').toIntOrNull() ?: return
                if (!id.startsWith(utteranceId) || paused) return
                queueIndex = index + 1
                playbackState?.advanceTo(queueIndex)
                if (queueIndex >= queue.size) {
                    paused = true
                    listener?.onDone()
                }
            }

            @Deprecated("Deprecated in the platform API")
            override fun onError(id: String) {
                // A failed portion counts as finished, so the queue still moves on.
                onDone(id)
            }
        })
    }

    /** Reads the queue from [queueIndex] to its end. */
    fun speak() {
        paused = false
        // Before init completes, speak only clears paused, and the init callback then speaks the
        // queue.
        if (!ready) return
        for (index in queueIndex until queue.size) {
            val id = "$utteranceId#$index"
            when (val portion = queue[index]) {
                "<article_pause>" -> _textToSpeechObject.playSilentUtterance(ARTICLE_PAUSE_MS, TextToSpeech.QUEUE_ADD, id)
                "<paragraph_pause>" -> _textToSpeechObject.playSilentUtterance(PARAGRAPH_PAUSE_MS, TextToSpeech.QUEUE_ADD, id)
                else -> _textToSpeechObject.speak(portion, TextToSpeech.QUEUE_ADD, null, id)
            }
        }
    }

    fun stopSpeaking() {
        if (ready) _textToSpeechObject.stop()
    }

    fun shutdown() {
        _textToSpeechObject.shutdown()
    }

    companion object {
        const val ARTICLE_PAUSE_MS = 1000L
        const val PARAGRAPH_PAUSE_MS = 500L
    }
}
