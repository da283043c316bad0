/*
 * Sends one batch on the executor. It stamps the user time fields, turns every event into a JSON
 * object in one array, and posts that array through the uploader's articles API.
 */
package evlenix

import app.access.TaskExecutor
import app.analytics.ViewAnalyticsLog
import com.google.gson.JsonArray
import java.util.Calendar
import java.util.concurrent.TimeUnit

class UploadBatchTask(
    private val uploader: StatisticsUploader,
    private val batch: ViewAnalyticsLog
) : TaskExecutor.TaskRunnable() {
    override fun run() {
        // Readiness is checked again when the task actually runs, not only when it was submitted.
        if (batch.isReady) {
            val timeZone = Calendar.getInstance().timeZone
            // Offset from UTC in minutes, sign inverted.
            batch.userTimeOffset =
                (-TimeUnit.MINUTES.convert((timeZone.rawOffset + timeZone.dstSavings).toLong(),
                    TimeUnit.MILLISECONDS)).toString();
            batch.userCurrentTime = batch.dateFormat.format(System.currentTimeMillis())
            val array = JsonArray()

            batch.events.forEach { entry ->
                array.add(entry.toJsonObject())
            }

            // The batch's maxQueueSize is passed as the first argument, and the built payload as
            // the second.
            uploader.articlesApi.sendReadArticles(
                batch.maxQueueSize,
                batch.buildPayload(array)
            )
        }
    }
}
