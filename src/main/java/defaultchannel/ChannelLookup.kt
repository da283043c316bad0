package defaultchannel

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** Looks up the app's general notification channel. */
@RequiresApi(26)
object ChannelLookup {
    const val ID = "com.evsanor.pressreader.android.channel"

    /** The general channel, or null before it was created. */
    fun findChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel(ID)

    /** The general channel; before startup created it, a channel of default importance stands for it. */
    fun channelFor(manager: NotificationManager): NotificationChannel =
        findChannel(manager) ?: NotificationChannel(ID, ID, NotificationManager.IMPORTANCE_DEFAULT)
}
