package app.ixnotor

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker

/**
 * The auto-delivery sync (DQSyncWorker, which IxnoTorScheduler runs hourly) run on demand: a push
 * asking for it (DQSyncIntentService) or the sync job (DQSyncJobService).
 */
class IxnoTor(private val context: Context) {

    /** Runs the sync once, with a network connection; force replaces a sync already waiting. */
    fun sync(force: Boolean) {
        val request = OneTimeWorkRequest.Builder(DQSyncWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork("sync_now", if (force) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP, request)
    }
}
