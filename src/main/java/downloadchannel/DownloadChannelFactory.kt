package downloadchannel

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** Builds the channel of download progress notifications; the id is the one DownloadNotifier posts to. */
@RequiresApi(26)
object DownloadChannelFactory {
    const val ID = "com.evsanor.pressreader.android.channel_download"

    /** Progress updates should not make a sound, so the channel has low importance. */
    fun create(name: String): NotificationChannel =
        NotificationChannel(ID, name, NotificationManager.IMPORTANCE_LOW)
}
