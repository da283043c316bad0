/*
 * Background cleanup that prunes the cache directory and then runs three further steps. These
 * delete week-old files in the temp and store_thumbnail subdirectories and run the general storage
 * clean-up. Each of those steps has its own guard, so one failure does not stop the rest.
 */
package app.access

import app.cleanup.StorageCleaner
import logging.Logger
import java.util.Calendar

class CacheCleanupTask : TaskExecutor.TaskRunnable() {
    override fun run() {
        // This step is not guarded, so an exception here ends run before any later step.
        StorageUtils.deleteOldFiles(StorageUtils.getCacheDirectory())
        try {
            val calendar = Calendar.getInstance()
            // The cutoff is now minus seven days; a run on the 10th at noon deletes files older
            // than noon on the 3rd.
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            StorageCleaner.deleteFilesOlderThan(
                StorageUtils.getSubdirectory("temp"),
                calendar.timeInMillis
            )
        } catch (e: Exception) {
            Logger.logException(e)
        } catch (e: Error) {
            Logger.logException(e)
        }

        try {
            StorageCleaner.cleanUpStorage()
        } catch (e: Exception) {
            Logger.logException(e)
        } catch (e: Error) {
            Logger.logException(e)
        }

        try {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            StorageCleaner.deleteFilesOlderThan(
                StorageUtils.getSubdirectory("store_thumbnail"),
                calendar.timeInMillis
            )
        } catch (e: Exception) {
            Logger.logException(e)
        } catch (e: Error) {
            Logger.logException(e)
        }
    }
}
