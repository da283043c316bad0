/*
 * Decides how a ready batch is sent. With a network connection the batch goes to UploadBatchTask,
 * otherwise to OfflineUploadBatchTask, both on the default executor.
 */
package evlenix

import app.access.NetworkUtils
import app.access.TaskExecutor
import app.analytics.ViewAnalyticsLog
import com.evsanor.pressreader.android.core.net.ReadArticlesSender

class StatisticsUploader(val articlesApi: ReadArticlesSender) {

    fun upload(entity: ViewAnalyticsLog) {
        // Batches that are not ready are dropped silently.
        if (!entity.isReady) return

        if (NetworkUtils.checkNetworkState()) {
            TaskExecutor.DEFAULT_EXECUTOR.submit(UploadBatchTask(this, entity))
        } else {
            TaskExecutor.DEFAULT_EXECUTOR.submit(OfflineUploadBatchTask(this, entity))
        }
    }
}
