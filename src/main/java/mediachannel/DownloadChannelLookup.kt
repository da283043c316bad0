package mediachannel

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** Looks up the channel of download progress notifications. */
@RequiresApi(26)
object DownloadChannelLookup {
    const val ID = "com.evsanor.pressreader.android.channel_download"

    /** The download progress channel, or null before it was created. */
    fun findChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel(ID)
}
