package app.billing.tasks

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** The breaking news push channel; the id is the one push messages name. */
@RequiresApi(26)
object BreakingNewsChannelFactory {
    const val ID = "com.evsanor.pressreader.android.channel_breaking_news"

    /** The breaking news channel, or null before it was created. */
    fun findChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel(ID)

    /** Breaking news pushes should be seen at once, so the channel has high importance. */
    fun create(name: String): NotificationChannel =
        NotificationChannel(ID, name, NotificationManager.IMPORTANCE_HIGH)
}
