/*
 * Rebuilds the on-device search index from every newspaper in the session store. A broadcast
 * enqueues the work through Enqueuer, and onHandleWork runs it on the job's worker thread. It
 * clears the index first, then converts each issue into indexable items and pushes them in
 * batches. Image URLs are fetched once up front and shared by all issues. Failures are logged, not
 * rethrown, so a failed run leaves the index partly filled or empty.
 */
package com.evsanor.pressreader.android.appindexing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import app.di4.AppContainer
import indexing.yieldIndexables
import logging.Logger
import app.remote.ImageUrlFetcher
import com.google.firebase.appindexing.Indexable as IndexableItem
import com.google.firebase.appindexing.FirebaseAppIndex as SearchIndex

class AppIndexingUpdateService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {

        val sessionStore = AppContainer.getInstance(applicationContext).sessionStore
        val issues = sessionStore.getNewspapers(createAllFilter(), null)

        try {
            // The index is cleared before anything is re-added, so entries for issues no longer in
            // the store disappear. A failure here is logged and the rebuild still goes on.
            SearchIndex.getInstance().removeAll()
        } catch (throwable: Throwable) {
            Logger.error(throwable)
        }

        // With no issues, the index stays empty after the removeAll above.
        if (issues.isNotEmpty()) {
            try {
                val service = AppContainer.getInstance().pressReaderCore.currentService
                // blockingGet holds the worker thread until the fetch finishes. The value is null
                // when there is no current service.
                val imageUrl = service?.let { ImageUrlFetcher.fetchImageUrls(it).blockingGet() }
                var issuesLocalBatch: ArrayList<IndexableItem> = ArrayList()

                issues.forEach { issue ->
                    issuesLocalBatch.addAll(sequence { yieldIndexables(issue, imageUrl) })

                    // Push to the index once the batch grows past 500 items
                    if (issuesLocalBatch.size > 500) {
                        // The size check runs only after a whole issue has been added, so a batch
                        // can exceed 500. For example, 480 items plus an issue of 40 gives 520
                        // items in one update.
                        SearchIndex.getInstance().update(*issuesLocalBatch.toTypedArray())
                        issuesLocalBatch = ArrayList()
                    }
                }

                // Pushes whatever is left below the threshold after the last issue.
                if (issuesLocalBatch.isNotEmpty()) {
                    SearchIndex.getInstance().update(*issuesLocalBatch.toTypedArray())
                }
                // Returning here skips the logging in the catch block, which only runs when a
                // fetch or an update throws.
                return
            } catch (ex: Throwable) {
                Logger.tag("AppIndexingUpdateService")
                Logger.error(ex)
            }
        }
    }

    object Enqueuer {
        fun enqueue(context: Context) {
            val work = Intent()
            val component = ComponentName(context, AppIndexingUpdateService::class.java)
            // Every enqueue uses the same fixed job id for this service component, so all requests
            // feed one job.
            JobIntentService.enqueueWork(context, component, jobId, work)
        }
    }
}

private const val jobId = 20190528
