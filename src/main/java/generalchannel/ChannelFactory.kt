package generalchannel

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** Builds the app's general notification channel; the id is the one AlertUtils posts to. */
@RequiresApi(26)
object ChannelFactory {
    const val ID = "com.evsanor.pressreader.android.channel"

    /** The general channel (alerts, account and issue messages), not yet registered. */
    fun create(name: String): NotificationChannel =
        NotificationChannel(ID, name, NotificationManager.IMPORTANCE_DEFAULT)
}
