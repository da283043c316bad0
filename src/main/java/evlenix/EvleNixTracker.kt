/*
 * Times one reading entry at a time and collects finished entries into a shared batch for upload.
 * The caller sets startTime and currentEntry, brackets interruptions with markResumed and
 * markPaused, then calls finishEntry. flush finishes the open entry and hands any non-empty batch
 * to the uploader.
 */
package evlenix

import app.analytics.ReadingEvent
import app.analytics.ViewAnalyticsLog
import java.text.SimpleDateFormat
import java.util.Locale

class EvleNixTracker(
    private val uploader: StatisticsUploader?,
    private val batch: ViewAnalyticsLog?
) {
    /**
     * Read once on first use, so later changes to the sticky value do not reach this tracker.
     */
    private val thresholdMs by lazy(IntervalThresholdProvider)
    var startTime: Long = System.currentTimeMillis()
    var currentEntry: ReadingEvent? = null
    private var resumeTime: Long = 0
    private var accumulatedTime: Long = 0

    fun flush() {
        finishEntry()
        batch?.let { safeBatch ->
            if (safeBatch.events?.isNotEmpty() == true) {
                uploader?.upload(safeBatch)
            }
        }
    }

    fun finishEntry() {
        if (currentEntry != null) {
            val finishTime: Long = System.currentTimeMillis()
            val duration: Long = (finishTime - startTime).coerceAtLeast(0)

            // Too-short entries are dropped without touching the batch: with a threshold of 2000,
            // 1500 ms elapsed discards the entry.
            if (duration - thresholdMs < 0) {
                currentEntry = null
                resumeTime = 0
                accumulatedTime = 0
                return
            }

            currentEntry?.let { entry ->
                entry.startTime =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(startTime)
                entry.duration = duration
                // Subtracts the time counted between markResumed and markPaused: 5000 ms with 2000
                // accumulated gives 3000.
                entry.readingDuration = duration - accumulatedTime

                // Entries under a second are skipped; a full batch of 30 is sent and emptied.
                batch?.let { safeBatch ->
                    if (entry.duration >= 1000) {
                        safeBatch.events.add(entry)
                    }
                    if (safeBatch.events.size >= 30) {
                        // A copy is sent because the list is cleared right after while the upload
                        // runs later on an executor.
                        uploader?.upload(safeBatch.clone())
                        safeBatch.events.clear()
                    }
                }
            }
            currentEntry = null
            resumeTime = 0
            accumulatedTime = 0
        }
    }

    fun markResumed() {
        resumeTime = System.currentTimeMillis()
    }

    fun markPaused() {
        // A pause with no earlier resume is ignored, and resetting resumeTime keeps a second pause
        // from counting twice.
        if (resumeTime > 0) {
            accumulatedTime += (System.currentTimeMillis() - resumeTime).coerceAtLeast(0)
            resumeTime = 0
        }
    }
}
