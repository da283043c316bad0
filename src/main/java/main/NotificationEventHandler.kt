package main

import android.content.Intent
import android.net.Uri
import com.evsanor.pressreader.android.MainActivity
import notifications.NotificationEvent

/**
 * Opens the link of a notification like an incoming app link.
 */
class NotificationEventHandler(private val activity: MainActivity) : (NotificationEvent) -> Unit {
    override fun invoke(event: NotificationEvent) {
        val command = event.command
        if (!command.isNullOrEmpty() && !activity.isFinishing) {
            activity.handleIntentData(Intent(Intent.ACTION_VIEW, Uri.parse(command)))
        }
    }
}
