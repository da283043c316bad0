package mediachannel

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** Looks up the channel of the audio player notification. */
@RequiresApi(26)
object ListenChannelLookup {
    const val ID = "com.evsanor.pressreader.android.channel_radio"

    /** The listen (audio playback) channel, or null before it was created. */
    fun findChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel(ID)
}
