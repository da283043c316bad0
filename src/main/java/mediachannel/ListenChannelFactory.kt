package mediachannel

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** Builds the channel of the audio player notification; the id is the one the radio service posts to. */
@RequiresApi(26)
object ListenChannelFactory {
    const val ID = "com.evsanor.pressreader.android.channel_radio"

    /** Playback notifications are silent and ongoing, so the channel has low importance. */
    fun create(name: String): NotificationChannel =
        NotificationChannel(ID, name, NotificationManager.IMPORTANCE_LOW)
}
