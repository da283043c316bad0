/*
 * Acts as a Boolean callback. On true it disposes the controller's disposable and posts a
 * notification titled with the app name, and tapping it brings up the home screen; on false it
 * does nothing. Strings, colour and the notification service come from the controller's activity,
 * and the home intent comes from the app container.
 */
package app.ui2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R

class TrialNotifier(
    private val controller: DialogController,
) : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        if (!b) return
        controller.apply {
            disposable?.let { d -> d.dispose() }
            val appName = activity.getString(R.string.app_name)
            val content = activity.getString(R.string.start_your_pressreader_trial, appName)
            val intent = AppContainer.instance().profileProvider.createHomeIntent().apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing home activity instead of stacking a
                // new one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            val pendingIntent = PendingIntent.getActivity(activity, 500, intent, PendingIntent.FLAG_IMMUTABLE)
            val color = ResourcesCompat.getColor(activity.resources, R.color.pressreader_main_green, null)
            val builder = NotificationCompat.Builder(activity, "com.evsanor.pressreader.android.channel")
            builder.apply {
                setContentTitle(appName)
                setContentText(content)
                setSmallIcon(R.drawable.logo_statusbar)
                setColor(color)
                setContentIntent(pendingIntent)
                setAutoCancel(true)
                setOnlyAlertOnce(true)
            }
            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Because the id is fixed, repeated calls replace one notification rather than adding
            // more.
            manager.notify(500, builder.build())
        }
    }
}
