package com.evsanor.pressreader.android.core.ixnotor.manager

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.di4.AppContainer
import app.download.DownloadManager
import app.download.DownloadNotifier
import app.ixnotor.LibraryDownloadTask
import app.subscription.SubscriptionSyncTask
import logging.Logger

/**
 * Auto-delivery sync, scheduled hourly by IxnoTorScheduler: refreshes the auto-delivery
 * subscriptions, fetches the issues delivered to each signed-in service into My Library, and
 * downloads every library item that is not complete yet through LibraryDownloadTask.
 */
class DQSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @JvmField val downloadManager = DownloadManager()
    @JvmField val notifications = Notifications()

    override fun doWork(): Result {
        val container = AppContainer.instance()
        // Signed-out users have no deliveries.
        if (!container.serviceManager.isSignedIn()) return Result.success()
        return try {
            SubscriptionSyncTask().call()
            val library = container.userRepository
            for (service in container.serviceManager.getServices()) {
                library.sync(service)
            }
            for (item in library.copyItems()) {
                if (!item.isComplete()) {
                    LibraryDownloadTask(applicationContext, this, item).request(false)
                }
            }
            Result.success()
        } catch (e: Exception) {
            Logger.e(e)
            Result.retry()
        }
    }

    /** The download progress notification of the items this worker downloads. */
    class Notifications {
        private val notifier = DownloadNotifier()

        fun update(context: Context) = notifier.updateProgress(context)

        fun hide(context: Context) {
            notifier.progressNotification = null
            NotificationManagerCompat.from(context).cancel(PROGRESS_ID)
        }
    }

    companion object {
        /** The id DownloadNotifier posts its progress under. */
        const val PROGRESS_ID = 101
    }
}
