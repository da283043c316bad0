package evlenix

import android.content.ContentValues
import app.access.TaskExecutor
import app.analytics.ViewAnalyticsLog
import app.di4.AppContainer
import com.google.gson.JsonArray
import logging.Logger

/**
 * Without a network the batch is kept in reading_map_sta (type = the log's code, message = its
 * events as a JSON array); ReadingMapUploadTask sends and clears those rows later.
 */
class OfflineUploadBatchTask(
    private val uploader: StatisticsUploader,
    private val batch: ViewAnalyticsLog
) : TaskExecutor.TaskRunnable() {
    override fun run() {
        if (!batch.isReady) return
        val array = JsonArray()
        batch.events.forEach { entry -> array.add(entry.toJsonObject()) }
        val values = ContentValues()
        values.put("type", batch.maxQueueSize)
        values.put("message", array.toString())
        try {
            AppContainer.getInstance().networkConfig.database()?.insert("reading_map_sta", null, values)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}
