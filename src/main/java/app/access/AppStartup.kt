/*
 * Runs one-time application start-up. It sets the logger tag and logs the version, enables WebView
 * cookies, and schedules a cache cleanup ten seconds later. On Android 8.0 and above it also makes
 * sure four notification channels exist. Each channel is looked up first and created only when
 * missing, so repeated starts leave existing channels, and the user's changes to them, untouched.
 */
package app.access

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import app.billing.tasks.BreakingNewsChannelFactory
import app.di4.AppContainer
import app.remote.CommonUtils
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.pressreader.android.hc.R
import defaultchannel.ChannelLookup
import downloadchannel.DownloadChannelFactory
import generalchannel.ChannelFactory
import logging.Logger
import mediachannel.DownloadChannelLookup
import mediachannel.ListenChannelFactory
import mediachannel.ListenChannelLookup

object AppStartup {

    fun initialize(instance: AppContainer) {
        val versionString = "Started version " + instance.appSettings.deviceInfo.versionName
        Logger.printer.apply {
            setTag(instance.context.getString(R.string.app_name))
            info(versionString)
        }

        // CookieManager.getInstance can throw when no WebView implementation is available; a
        // failure here is only logged, so start-up continues.
        try {
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.setAcceptFileSchemeCookies(true)
        } catch (e: Throwable) {
            Logger.printer.logError(e)
        }

        // The main handler must be initialized before getHandler is used on the next line.
        CommonUtils.initMainHandler()
        CommonUtils.getHandler().postDelayed({
            // Runs 10 × 1000 = 10,000 ms after initialize posts it.
            TaskExecutor.DEFAULT_EXECUTOR.submit(CacheCleanupTask())
        }, (10 * 1000).toLong())

        val context = instance.context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // showBadge affects only channels created during this call; channels that already
            // exist keep the badge setting they were created with.
            val visible = AppContainer.instance().getAppInfo().notificationSettings.showBadge
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null) {
                // If the lookup finds the channel, none of the settings below are applied again.
                var defaultChannel = ChannelLookup.findChannel(notificationManager)
                if (defaultChannel == null) {
                    defaultChannel = ChannelFactory.create(context.getString(R.string.general))
                    defaultChannel.enableLights(true)
                    defaultChannel.setLightColor(
                        context.getColor(R.color.pressreader_main_green)
                    )
                    defaultChannel.setShowBadge(visible)
                    notificationManager.createNotificationChannel(defaultChannel)
                }

                var listenChannel = ListenChannelLookup.findChannel(notificationManager)
                if (listenChannel == null) {
                    listenChannel = ListenChannelFactory.create(context.getString(R.string.btn_listen))
                    listenChannel.setShowBadge(visible)
                    notificationManager.createNotificationChannel(listenChannel)
                }

                var downloadChannel = DownloadChannelLookup.findChannel(notificationManager)
                if (downloadChannel == null) {
                    downloadChannel = DownloadChannelFactory.create(context.getString(R.string.btn_downloading))
                    downloadChannel.setShowBadge(visible)
                    notificationManager.createNotificationChannel(downloadChannel)
                }

                var enabledChannel = BreakingNewsChannelFactory.findChannel(notificationManager)
                if (enabledChannel == null) {
                    enabledChannel = BreakingNewsChannelFactory.create(context.getString(R.string.breaking_news))
                    enabledChannel.setLightColor(
                        context.getColor(R.color.pressreader_main_green)
                    )
                    enabledChannel.setShowBadge(visible)
                    notificationManager.createNotificationChannel(enabledChannel)
                }
            }
            // Passes the same channel id that AlertUtils falls back to, as the default for
            // notifications that Google Play services shows for the app.
            GoogleApiAvailability.getInstance()
                .setDefaultNotificationChannelId(context, "com.evsanor.pressreader.android.channel")
        }
    }
}
