package app.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.w_2
import androidx.core.app.x_2
import androidx.core.app.z_2
import androidx.core.graphics.drawable.IconCompat
import app.di4.AppContainer
import app.library.MyLibraryItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.hc.R
import java.util.Locale

class DownloadNotifier {

    @Volatile
    var progressNotification: z_2? = null

    /**
     * Synchronized so that concurrent calls cannot build the builder twice or interleave notify
     * and cancel.
     */
    @Synchronized
    fun updateProgress(context: Context) {
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            if (progressNotification == null) {
                val intent = AppContainer.instance.profileProvider.createMainIntent()
                intent.putExtra("openDeeplink", DeepLinkItem.MyLibrary())
                intent.action = "OPEN LIBRARY"
                val downloadIntent =
                    PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE)
                // In embedded config the notification has no tap action.
                val hideIntent = AppContainer.instance.appInfo.config.isEmbedded

                progressNotification = z_2(context, CHANNEL_ID_DOWNLOAD)
                    .apply {
                        e = z_2.b(context.getString(R.string.pr_downloading_notification_text))
                        C.icon = android.R.drawable.stat_sys_download
                        g = if (hideIntent) null else downloadIntent
                        c(2, true)
                        c(8, true)
                        q = channelFor(2)
                    }
            }

            val sb = StringBuilder()
            var totalProgress = 0
            var progress = 0
            var totalItems = 0
            for (item in AppContainer.instance.userRepository.allItems()) {
                // Only items that are downloading, not complete and not flagged purchased are
                // counted. Each adds 100 to the total, so items at 30 and 80 give a progress of
                // 110 out of 200.
                if (item.isDownloading && !item.isPurchasedFlag && !item.isComplete) {
                    if (totalItems > 0) {
                        sb.append(", ")
                    }
                    progress += item.downloadProgress
                    totalProgress += 100
                    totalItems++
                    sb.append(item.title)
                }
            }

            // Progress is shown only while some counted item is unfinished. If nothing qualifies
            // or every item is at 100, the notification is cancelled and the builder dropped, so
            // the next download builds a new one.
            if (totalProgress > 0 && progress < totalProgress && totalItems > 0) {
                AppContainer.instance.imageLoader.report(
                    Throwable(
                        "totalProgress: $totalProgress, progress: $progress, " +
                                "totalItems: $totalItems, sb: $sb"
                    )
                )
                progressNotification?.apply {
                    n = totalProgress
                    o = progress
                    p = false
                    f = z_2.b(sb.toString())
                    i = totalItems
                }
                // The fixed id 101 means each update replaces the same notification.
                notificationManager?.notify(101, progressNotification?.a())
            } else {
                AppContainer.instance.imageLoader.report(
                    Throwable(
                        "totalProgress: $totalProgress, progress: $progress, " +
                                "totalItems: $totalItems, sb: $sb"
                    )
                )
                progressNotification = null
                notificationManager?.cancel(101)
            }

        } catch (t: NullPointerException) {
            logging.Logger.e(t)
            AppContainer.instance.imageLoader.report(t)
        }
    }

    companion object {

        private const val CHANNEL_ID_DOWNLOAD = "com.evsanor.pressreader.android.channel_download"

        @JvmStatic
        fun showIssueReady(context: Context, item: MyLibraryItem) {

            // The flag is cleared at the end, so each item notifies only once.
            if (!item.isNotificationEnabled) return

            var notification =
                AppContainer.instance.pageRepository
                    .buildNotification(
                        AppContainer.instance.context,
                        null,
                        DeepLinkItem.MyLibrary(item.cid),
                        item.title,
                        item.issueInfo.getIssueDateString(
                            context.getString(R.string.date_format_1),
                            Locale.getDefault()
                        ),
                        CHANNEL_ID_DOWNLOAD
                    )
            // get() blocks until the image loads, and Glide rejects it on the main thread. Any
            // failure is logged and the notification is still posted without images.
            try {
                val thumbSize = k00.b_2.k(64)
                val bigIcon = com.bumptech.glide.c_2.c(context).f(context)
                    .e()
                    .V(item.thumbnailDir)
                    .a0(thumbSize, thumbSize)
                    .get()
                notification.d(bigIcon as Bitmap)

                val itemFlowSize = k00.b_2.k(450)
                val pkgsItemImageSrc =
                    item.fetchServiceData(itemFlowSize).takeIf { !it.isNullOrEmpty() }
                        ?: item.thumbnailDir
                val bigPicture = com.bumptech.glide.c_2.c(context).f(context)
                    .e()
                    .W(pkgsItemImageSrc)
                    .K_2(a9.h_2().D(sl.d_2(), true))
                    .a0(itemFlowSize, itemFlowSize / 2)
                    .get() as Bitmap

                val style = x_2()
                val icon = IconCompat(1)
                icon.b = bigPicture
                style.a = icon
                notification.e(style)

            } catch (t: Throwable) {
                logging.Logger.e(t)
            }

            val openDeeplink = AppContainer.instance.profileProvider.createIssueIntent(item, null).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                action = Intent.ACTION_VIEW
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                item.issueKey.hashCode(),
                openDeeplink,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            notification.b.add(
                w_2(
                    0,
                    context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()),
                    pendingIntent
                )
            )
            notification.g = pendingIntent
            notification.c(16, true)
            notification.q = channelFor(1)

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                item.issueKey.hashCode(),
                notification.a()
            )

            item.isNotificationEnabled = false
            item.isFirstOpen = false
        }

        // 1: issue channel, 2: downloading channel, anything else: default channel
        @JvmStatic
        fun channelFor(type: Int): String {
            // Channel ids are the appId plus a suffix for the channel type.
            val appId = AppContainer.instance.appInfo.appId
            return when (type) {
                1 -> appId + ".issue"
                2 -> appId + ".downloading"
                else -> appId + ".default"
            }
        }
    }
}
