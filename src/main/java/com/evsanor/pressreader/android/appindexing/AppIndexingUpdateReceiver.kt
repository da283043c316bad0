/*
 * Listens for the app-index update broadcast and queues the indexing job; any other action, or a
 * null intent, is ignored.
 */
package com.evsanor.pressreader.android.appindexing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppIndexingUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            if ("com.google.firebase.appindexing.UPDATE_INDEX" == intent.action) {
                AppIndexingUpdateService.Enqueuer.enqueue(context)
            }
        }
    }

}
