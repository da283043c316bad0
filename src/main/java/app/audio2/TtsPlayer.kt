/*
 * Drives text-to-speech playback of an article through a TtsEngine built in open, and reports back
 * to its owner through Handler messages. Every other method reads the lateinit engine, so open
 * must run first. prepare splits the article into a queue of caption, sentences and pause markers,
 * and resets the shared playback state. setSpeed2, seekTo, pause and start then steer that same
 * engine, queue and queueIndex. seekTo turns a position into a queue index by measuring portion
 * durations against the voice config.
 */
package app.audio2

import android.content.Context
import android.os.Handler
import android.os.Message
import app.di4.AppContainer
import app.model2.ArticleSummary
import app.speech.PlaybackState
import app.speech.TextSegment
import app.speech.TtsEngine
import app.speech.VoiceConfig
import app.speech.VoiceType
import java.text.BreakIterator
import java.util.Locale
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

public class TtsPlayer(public val handler: Handler) : Player {
    /**
     * Reading this before open throws UninitializedPropertyAccessException.
     */
    lateinit var engine: TtsEngine

    override fun open(context: Context, source: String, paused: Boolean) {
        // The rate comes from preference "playback_rate_v2" and defaults to 100, a percentage of
        // the base rate as setSpeed2 treats it. Engine completion is forwarded as message code 106
        // on the handler.
        engine = TtsEngine(context, source,
            AppContainer.instance.settings().preferences.getInt("playback_rate_v2", 100),
            paused,
            object : TtsEngine.TtsEngineListener{
                override fun onDone() {
                    handler.sendMessage(Message.obtain(null, 106))
                }
            })
    }

    override fun prepare(context: Context, article: ArticleSummary) {
        val m = article.article

        val modelImage = engine.context.getSharedPreferences("model_image", Context.MODE_PRIVATE)

        // Language falls back to English both when the summary has no article and when the article
        // has no language.
        val con0 = if (m != null) m.language else "en"
        engine.locale = if (con0 != null) Locale(con0) else Locale.ENGLISH
        engine._textToSpeechObject.setLanguage(engine.locale)

        val lang = engine.locale?.language ?: Locale.ENGLISH.language
        // Voice type is the enum entry whose value equals the current rate; a rate matching no
        // entry gets REGULAR.
        val vt = VoiceType.values().firstOrNull { it.value == engine.playbackRate }
                ?: VoiceType.REGULAR
        val playbackSettings = VoiceConfig(lang, vt, modelImage)
        engine.playbackState?.setConfig(playbackSettings)
        engine.playbackState?.onIndexChanged(engine.queueIndex)
        engine.listener?.onDone()

        // Requires a non-null article; the !! throws NullPointerException otherwise.
        val content = article.article!!

        // The rebuilt queue is: article pause marker, optional caption, paragraph pause, then the
        // sentences of each line, each line followed by its own paragraph pause.
        engine.queueIndex = 0

        val queue = engine.queue
        queue.clear()

        queue.add("<article_pause>")

        val caption = content.getCaption(true)

        caption?.text?.let {
            queue.add(it)
        }

        queue.add("<paragraph_pause>")

        val lines = content.getTextLines(true, true, false)
        // Sentence breaking uses the locale chosen above, so the locale must be set first.
        val breakIterator = BreakIterator.getSentenceInstance(engine.locale)

        // The utterance id prefers the article key, then the headline, and generates a random UUID
        // only when both are null.
        val id = content.key ?: content.headline ?: UUID.randomUUID().toString()
        engine.utteranceId = id

        for (line in lines) {
            breakIterator.setText(line)

            // Walks consecutive boundaries. For "Hi there. Bye.", first() is 0 and next() gives
            // 10, then 14, then DONE, so the queue gets "Hi there. " with its trailing space and
            // then "Bye.".
            var start = breakIterator.first()
            var end = breakIterator.next()
            while (end != BreakIterator.DONE) {
                val sentence = line.substring(start, end)

                queue.add(sentence)

                start = end
                end = breakIterator.next()
            }

            queue.add("<paragraph_pause>")
        }

        val portions = queue

        val playbackState = engine.playbackState
        if (playbackState !== null) {
            playbackState.index = 0
            playbackState.portions = portions
            // An earlier nonzero startTime is kept; only the first prepare stamps it.
            if (playbackState.startTime==0L)
            playbackState.startTime=System.currentTimeMillis()

            // Accumulated duration restarts at zero along with index 0, matching the rebuilt
            // queue.
            playbackState.duration=0

            playbackState.index = 0
        }
        playbackState?.onIndexChanged(engine.queueIndex)
        // While paused, the prepared queue stays silent until start is called.
        if (!engine.paused)
            engine.speak()

        // Message code 105 is sent once the queue is ready, whether or not speech started.
        handler.sendMessage(Message.obtain(null,105))

    }

    override fun release() {
        engine.stopSpeaking()
        engine.queue.clear()
        engine.queueIndex = 0
        engine.stopSpeaking()
        engine.shutdown()
    }

    /**
     * Zero when no playback state exists.
     */
    override fun getDuration(): Long =
        engine.playbackState?.duration?.toLong() ?: 0

    /**
     * Playing is derived only from the paused flag.
     */
    override fun isPlaying(): Boolean =
        !engine.paused

    override fun getPosition(): Long =
        engine.playbackState?.position ?: 0

    override fun getState(): Int =
        engine.playbackRate

    override fun setSpeed2(speed: Int) {
        val modelImage = engine.context.getSharedPreferences("model_image", Context.MODE_PRIVATE)
        engine.playbackRate = speed
        val lang = engine.locale?.language ?: Locale.ENGLISH.language
        val vt = VoiceType.values().firstOrNull { it.value == speed } ?: VoiceType.REGULAR
        val playbackSettings = VoiceConfig(lang, vt, modelImage)
        engine.playbackState?.setConfig(playbackSettings)
        engine.playbackState?.onIndexChanged(engine.queueIndex)
        engine.listener?.onDone()
        // Scales the engine's base rate by speed as a percentage: base 1.0 and speed 150 give 1.5.
        // The 1f factor keeps the division in floating point.
        engine._textToSpeechObject.setSpeechRate(engine.baseSpeechRate * 1f * speed / 100)

        // Stops current speech and calls speak again, the same sequence seekTo uses before
        // resuming.
        engine.paused = true
        engine.playbackState?.lastUpdate = System.currentTimeMillis()
        engine.stopSpeaking()
        engine.speak()
    }

    /**
     * Clears the queue and stops speech but keeps the engine, so prepare can refill it; release
     * additionally calls shutdown.
     */
    override fun reset() {
        val queue = engine.queue
        queue.clear()
        engine.queueIndex = 0
        engine.stopSpeaking()
    }

    /**
     * l uses the same units as playbackState.duration, which holds the accumulated time up to
     * playbackState.index.
     */
    override fun seekTo(l: Long) {
        engine.paused = true

        engine.playbackState?.lastUpdate = System.currentTimeMillis()
        engine.stopSpeaking()

        // Finds the portion whose accumulated duration lies closest to the requested position.
        val playbackState = engine.playbackState
        // The result is the new queue index, or 0 when there is no playback state.
        val boundaryStart = if (playbackState !=null) {
            val config = playbackState.config

            val durations = if (config!==null)
                config.durations
            else
                null

            when {
                durations != null -> {
                    // start is the time at the current index. boundaryEnd is the measured length
                    // of the portions between the current index and the candidate, minus the state
                    // offset.
                    val start = playbackState.duration.toLong()
                    var boundaryEnd = 0L
                    var previousEnd = 0L

                    // Forward example: start 1000, l 2500, index 3, and portions from index 3
                    // measure 800, 1400 and 2000 for one, two and three portions. The loop checks
                    // 1800, 2400, then 3000 and stops at addIndex 3. Because 2400 is closer to
                    // 2500 than 3000, addIndex drops to 2 and the result is index 5.
                    if (l > start) {
                        var addIndex = 0
                        var current = start
                        while (true) {
                            current = start + boundaryEnd
                            if (current >= l)
                                break

                            val startIndex = playbackState.index
                            // Stops at the last portion so the sublist never runs past the queue.
                            if (startIndex + addIndex >= playbackState.portions.size - 1)
                                break

                            addIndex += 1

                            val endIndex = playbackState.index

                            val end = PlaybackState.measure(TextSegment(playbackState.portions.subList(endIndex, endIndex+addIndex).joinToString()), durations) - playbackState.offset

                            previousEnd = boundaryEnd
                            boundaryEnd = end
                        }

                        // The clamp keeps index plus addIndex within the last portion.
                        addIndex = min(addIndex, playbackState.portions.size - 1 - playbackState.index)

                        if (abs(l - (start + previousEnd)) < abs(l - current))
                            addIndex -= 1

                        playbackState.index + addIndex
                    } else {
                        // The backward search uses a negative removeIndex. It measures portions
                        // from the candidate up to the current index and stops at index 0.
                        var removeIndex = 0
                        var current = start
                        while (true) {
                            current = start - boundaryEnd
                            if (current <= l)
                                break

                            val endIndex = playbackState.index
                            if (endIndex + removeIndex <= 0)
                                break

                            removeIndex -= 1

                            val end = PlaybackState.measure(TextSegment(playbackState.portions.subList(endIndex+removeIndex, endIndex).joinToString()), durations) - playbackState.offset

                            previousEnd = boundaryEnd
                            boundaryEnd = end
                        }

                        if (playbackState.index + removeIndex > 0)
                            if (abs(l - (start - previousEnd)) < abs(l - current))
                                removeIndex -= 1

                        playbackState.index + removeIndex
                    }
                }
                else -> {
                    -1
                }
            }
        } else
            0
        engine.queueIndex = boundaryStart

        playbackState?.let { state ->
            val startIndex = min(boundaryStart, state.index)
            val endIndex = max(boundaryStart, state.index)

            val portion = TextSegment(state.portions.subList(startIndex, endIndex).joinToString())

            state.config?.let { config: VoiceConfig? ->
                config?.durations?.let {
                    val boundaryEnd  = PlaybackState.measure(portion, it) - state.offset

                    state.duration = if (boundaryStart == 0) 0 else {
                        if (boundaryStart > state.index) {
                            state.duration + boundaryEnd.toInt()
                        } else {
                            state.duration - boundaryEnd.toInt()
                        }

                    }

                    state.onIndexChanged(boundaryStart)
                }
            }
        }

        engine.listener?.onDone()
        engine.speak()
    }

    /**
     * Stamps lastUpdate when pausing, as setSpeed2 and seekTo do before stopping.
     */
    override fun pause() {
        engine.paused = true
        engine.playbackState?.lastUpdate = System.currentTimeMillis()
        engine.stopSpeaking()

    }

    /**
     * Only calls speak; it does not clear the paused flag that pause sets.
     */
    override fun start() {
        engine.speak()
    }
}
