/*
 * Posts two kinds of system notifications about library downloads: one running progress
 * notification shared by all active downloads, and a one-time notification for each issue once it
 * is ready. updateProgress keeps the progress builder between calls, creating it on the first call
 * and dropping it when nothing is left to show, so the next download rebuilds it. The method is
 * synchronized so concurrent callers do not interleave on that builder. showIssueReady works per
 * item, keyed by the hash of the issue key, and clears the item's notificationEnabled flag so each
 * item is announced once. Channel ids come from channelFor.
 */
package app.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import display.DisplayUtils
import logging.Logger
import app.di4.AppContainer
import app.library.MyLibraryItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.hc.R
import java.util.Locale

class DownloadNotifier {

    /**
     * Null whenever no progress notification is showing; Volatile so a reset made on one thread is
     * seen by others.
     */
    @Volatile
    var progressNotification: NotificationCompat.Builder? = null

    @Synchronized
    fun updateProgress(context: Context) {
        try {
            // The manager may be null, in which case the counts are still computed but nothing is
            // posted or cancelled.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            if (progressNotification == null) {
                val intent = AppContainer.instance.profileProvider.createMainIntent()
                // Tapping the progress notification opens the library through a deep link; request
                // code 101 matches the notification id used below.
                intent.putExtra("openDeeplink", DeepLinkItem.MyLibrary())
                intent.action = "OPEN LIBRARY"
                val downloadIntent =
                    PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE)
                // When the app config is embedded the notification gets no content intent, so
                // tapping it opens nothing.
                val hideIntent = AppContainer.instance.appInfo.config.isEmbedded

                progressNotification = NotificationCompat.Builder(context, CHANNEL_ID_DOWNLOAD)
                    .apply {
                        setContentTitle(context.getString(R.string.pr_downloading_notification_text))
                        setSmallIcon(android.R.drawable.stat_sys_download)
                        setContentIntent(if (hideIntent) null else downloadIntent)
                        setOngoing(true)
                        setOnlyAlertOnce(true)
                        // This replaces the channel passed to the Builder constructor, so the
                        // notification goes to the downloading channel built from the app id.
                        setChannelId(channelFor(2))
                    }
            }

            val sb = StringBuilder()
            var totalProgress = 0
            var progress = 0
            var totalItems = 0
            for (item in AppContainer.instance.userRepository.items) {
                // Counts only items that are downloading, not flagged as purchased and not
                // complete; each adds its percent to progress and 100 to the total, so titles A at
                // 40% and B at 70% give progress 110 of 200, text "A, B" and number 2.
                if (item.isDownloading() && !item.isPurchasedFlag && !item.isComplete()) {
                    if (totalItems > 0) {
                        sb.append(", ")
                    }
                    progress += item.getDownloadPercent()
                    totalProgress += 100
                    totalItems++
                    sb.append(item.title)
                }
            }

            // Shown only while the summed percent is below the total; if every counted item
            // reports 100, for example 200 of 200, the else branch removes the notification.
            if (totalProgress > 0 && progress < totalProgress && totalItems > 0) {
                AppContainer.instance.imageLoader.report(
                    Throwable(
                        "totalProgress: $totalProgress, progress: $progress, " +
                                "totalItems: $totalItems, sb: $sb"
                    )
                )
                progressNotification?.apply {
                    setProgress(totalProgress, progress, false)
                    setContentText(sb.toString())
                    setNumber(totalItems)
                }
                // Posting again under id 101 updates the same notification in place, and
                // setOnlyAlertOnce keeps later updates silent.
                notificationManager?.notify(101, progressNotification?.build())
            } else {
                AppContainer.instance.imageLoader.report(
                    Throwable(
                        "totalProgress: $totalProgress, progress: $progress, " +
                                "totalItems: $totalItems, sb: $sb"
                    )
                )
                // Clearing the builder here makes the next call build a fresh one.
                progressNotification = null
                notificationManager?.cancel(101)
            }

        } catch (t: NullPointerException) {
            // Only NullPointerException is caught; it is logged and reported, and any other
            // exception reaches the caller.
            logging.Logger.e(t)
            AppContainer.instance.imageLoader.report(t)
        }
    }

    companion object {

        private const val CHANNEL_ID_DOWNLOAD = "com.evsanor.pressreader.android.channel_download"

        @JvmStatic
        fun showIssueReady(context: Context, item: MyLibraryItem) {

            // The flag is set to false at the end of this method, so repeated calls for an item
            // already announced do nothing.
            if (!item.notificationEnabled) return

            var notification =
                AppContainer.instance.pageRepository
                    .buildNotification(
                        AppContainer.instance.context,
                        null,
                        DeepLinkItem.MyLibrary(item.cid),
                        item.title,
                        item.issueInfo.formatDate(
                            context.getString(R.string.date_format_1),
                            Locale.getDefault()
                        ),
                        CHANNEL_ID_DOWNLOAD
                    )
            try {
                val thumbSize = DisplayUtils.dpToPx(64)
                // submit().get() blocks until Glide has loaded the bitmap, so this must run off
                // the main thread; any failure while loading skips the images, but the
                // notification is still posted.
                val bigIcon = Glide.with(context)
                    .asBitmap()
                    .load(item.getThumbnailDir())
                    .submit(thumbSize, thumbSize)
                    .get()
                notification.setLargeIcon(bigIcon as Bitmap)

                val itemFlowSize = DisplayUtils.dpToPx(450)
                // Uses the service image sized for 450 dp when it is non-empty, else the
                // thumbnail, center-cropped to a 2:1 box, for example 900 by 450 px at a density
                // of 2.
                val pkgsItemImageSrc =
                    item.fetchServiceData(itemFlowSize).takeIf { !it.isNullOrEmpty() }
                        ?: item.getThumbnailDir()
                val bigPicture = Glide.with(context)
                    .asBitmap()
                    .load(pkgsItemImageSrc)
                    .apply(RequestOptions.centerCropTransform())
                    .submit(itemFlowSize, itemFlowSize / 2)
                    .get() as Bitmap

                val style = NotificationCompat.BigPictureStyle()
                style.bigPicture(bigPicture)
                notification.setStyle(style)

            } catch (t: Throwable) {
                logging.Logger.e(t)
            }

            val openDeeplink = AppContainer.instance.profileProvider.createIssueIntent(item, null).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                action = Intent.ACTION_VIEW
            }

            // The hash of the issue key serves as both request code and notification id, so each
            // issue has its own notification and pending intent; FLAG_ONE_SHOT lets the intent
            // fire only once.
            val pendingIntent = PendingIntent.getActivity(
                context,
                item.getIssueKey().hashCode(),
                openDeeplink,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            // The same intent backs the Open action button and a tap on the notification, and
            // auto-cancel removes the notification after a tap.
            notification.addAction(
                NotificationCompat.Action(
                    0,
                    context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()),
                    pendingIntent
                )
            )
            notification.setContentIntent(pendingIntent)
            notification.setAutoCancel(true)
            notification.setChannelId(channelFor(1))

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                item.getIssueKey().hashCode(),
                notification.build()
            )

            // Marks the item as announced and no longer first open, only after the notification
            // has been posted.
            item.notificationEnabled = false
            item.isFirstOpen = false
        }

        // 1: issue channel, 2: downloading channel, anything else: default channel
        @JvmStatic
        fun channelFor(type: Int): String {
            // Each id is the app id with a suffix; for example, type 2 yields the app id followed
            // by .downloading.
            val appId = AppContainer.instance.appInfo.appId
            return when (type) {
                1 -> appId + ".issue"
                2 -> appId + ".downloading"
                else -> appId + ".default"
            }
        }
    }
}
