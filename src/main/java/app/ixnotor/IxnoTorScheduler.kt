package app.ixnotor

import android.content.Context
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object IxnoTorScheduler {

    fun scheduleSync(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // With the preference off, which is the default, the "sync_work" work is cancelled instead
        // of scheduled.
        if (AppContainer.instance().userSettings.preferences.getBoolean("auto_delivery", false)) {
            workManager.pruneWork()
            workManager.cancelAllWork()
            // Sync runs only with a network connection.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Periodic work runs every hour; WorkManager clamps the interval and flex to its
            // minimums (15 and 5 minutes), which one hour passes.
            val request = PeriodicWorkRequest.Builder(DQSyncWorker::class.java, 1L, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()
            // Enqueued as unique work named "sync_work", so repeated calls keep one schedule under
            // that name.
            workManager.enqueueUniquePeriodicWork("sync_work", ExistingPeriodicWorkPolicy.REPLACE, request)
        } else {
            workManager.cancelUniqueWork("sync_work")
        }
    }
}
