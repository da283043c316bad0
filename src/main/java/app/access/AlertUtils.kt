/*
 * Builds the app's alert and progress dialogs and its single system notification. Dialog creation
 * first checks whether the context's activity is finishing. If it is, it returns a fallback
 * subclass whose show does nothing, so callers can call show on the result either way.
 * buildNotification assembles a tap intent to the home screen and a big-text notification builder.
 * showNotification posts that notification under one fixed id and cancelNotification removes it,
 * so each new post replaces the previous one.
 */
package app.access

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import app.di4.AppContainer
import app.nav.AppNavigator
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.hc.R
import logging.Logger

object AlertUtils {

    private const val SYSTEM_NOTIFICATION_ID = 11044
    private const val SYSTEM_NOTIFICATION_CHANNEL_ID = "com.evsanor.pressreader.android.channel"
    private const val EXTRA_NOTIFICATION_OPEN_DEEPLINK = "openDeeplink"

    fun createAlertDialog(
        theme: Int, context: Context,
        title: String, message: String
    ): AlertDialog {
        // A null activity, where the context is not tied to one, skips this branch and builds a
        // normal dialog.
        if (AppNavigator.findActivity(context)?.isFinishing == true) {
            val summary: String = run {
                // getStackTrace can throw, for example a SecurityException; the summary is then
                // empty and the report still goes out.
                val stackTrace: Array<StackTraceElement>? = try {
                    Thread.currentThread().stackTrace
                } catch (e: Exception) {
                    Logger.printer.logError(e)
                    null
                }
                buildString {
                    stackTrace?.forEach {
                        // Frames are appended with no separator between them.
                        append(it.className).append(" Method ").append(it.methodName)
                            .append(" Line=").append(it.lineNumber)
                    }
                }
            }

            val text = "Trying to show alert withing closed activity. $title $message $context Stack: $summary"
            val exception = RuntimeException(text)
            Logger.printer.logError(exception)
            // Besides being logged, the exception is passed to the report call of the container's
            // imageLoader.
            AppContainer.instance().imageLoader.report(exception)
            // The caller gets a dialog it can configure, but calling show on it does nothing.
            return FallbackDialog(context, 0)
        }

        // -1 means no explicit dialog theme
        val builder = if (theme != -1) {
            AlertDialog.Builder(context, theme)
        } else {
            AlertDialog.Builder(context)
        }

        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.btn_ok, DismissClickListener(0))
        // Returned without being shown; the caller calls show.
        return builder.create()
    }

    fun createSimpleAlertDialog(context: Context, title: String, message: String): AlertDialog {
        return createAlertDialog(-1, context, title, message)
    }

    fun showNotification(context: Context, title: String, message: String) {
        // With no url and no partner, the pending intent's request code is 0 and a tap just opens
        // the home intent.
        val notification = buildNotification(
            context, null, null, title, message, SYSTEM_NOTIFICATION_CHANNEL_ID
        )
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Because the id is fixed, a second call replaces the first notification instead of adding
        // another.
        notificationManager.notify(SYSTEM_NOTIFICATION_ID, notification.build())
    }

    internal fun buildNotification(
        context: Context, url: Uri?,
        partner: DeepLinkItem.MyLibrary?, title: String?, message: String, channelId: String?
    ): NotificationCompat.Builder {
        val launchIntent = AppContainer.instance().profileProvider.createHomeIntent()

        // Assigning flags replaces any flags the home intent already carried.
        launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        launchIntent.data = url
        launchIntent.action = Intent.ACTION_VIEW
        // Branch links are handed to the launched activity to start a new Branch session
        if (url != null && url.scheme != null && url.authority != null &&
            "https" == url.scheme
            && ("digital-kiosk.example" == url.authority || "digital-kiosk-alternate.example" == url.authority)
        ) {
            launchIntent.putExtra("branch", url)
            launchIntent.putExtra("branch_force_new_session", true)
        }

        if (partner != null) launchIntent.putExtra(EXTRA_NOTIFICATION_OPEN_DEEPLINK, partner)

        // The request code mixes both hashes because PendingIntent matching ignores extras.
        // Without it, two notifications with the same url but different partners would share one
        // pending intent and overwrite it. For example, a null url and a null partner give 0, and
        // Int addition wraps on overflow.
        var hashCode = url?.hashCode() ?: 0
        if (partner != null) hashCode += partner.hashCode()

        // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE stops the receiver from
        // filling in its fields.
        val pendingIntent = PendingIntent.getActivity(
            context,
            hashCode, launchIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationBuilder =
            NotificationCompat.Builder(context.applicationContext, channelId ?: SYSTEM_NOTIFICATION_CHANNEL_ID).apply builder@{
                setStyle(
                    NotificationCompat.BigTextStyle().also {
                        it.setBuilder(this@builder)
                        it.bigText(message)
                        // The title doubles as the summary line shown with the expanded text.
                        it.setSummaryText(title)
                    }
                )

                val color = ResourcesCompat.getColor(context.resources, R.color.pressreader_main_green, null)

                setContentTitle(title)
                setSmallIcon(R.drawable.logo_statusbar)
                setColor(color)
                // Tapping the notification dismisses it.
                setAutoCancel(true)
                setContentText(message)
                setContentIntent(pendingIntent)
            }

        return notificationBuilder
    }

    fun cancelNotification(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(SYSTEM_NOTIFICATION_ID)
    }

    fun createProgressDialog(
        c: Context, message: CharSequence?,
        indeterminate: Boolean, listener: DialogInterface.OnCancelListener?
    ): ProgressDialog {
        try {
            // The dialog theme comes from wrapping the context, because ThemedProgressDialog takes
            // only a context.
            val context = ContextThemeWrapper(c, R.style.Theme_Pressreader_Info_Dialog_Alert)
            return ThemedProgressDialog(context).apply {
                setTitle("")
                setMessage(message)
                isIndeterminate = indeterminate
                setCancelable(true)
                setOnCancelListener(listener)
                // The dialog is shown before it is returned, so callers get a visible dialog and
                // only need to dismiss it.
                show()
            }
        } catch (exception: Throwable) {
            // Any failure while building or showing the dialog is logged, and the caller gets a
            // FallbackProgressDialog that never appears.
            Logger.printer.logError(exception)
            return FallbackProgressDialog(c)
        }
    }
}

/** Returned instead of a real dialog when the activity is finishing: showing it does nothing. */
class FallbackDialog(context: Context, theme: Int) : AlertDialog(context, theme) {
    override fun show() {}
}

/** The progress dialog, built on the dialog theme the caller wraps its context in. */
class ThemedProgressDialog(context: Context) : ProgressDialog(context)

/** Returned when the progress dialog cannot be shown: it never appears. */
class FallbackProgressDialog(context: Context) : ProgressDialog(context) {
    override fun show() {}
}
