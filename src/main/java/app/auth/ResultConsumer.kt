/*
 * Consumer whose kind selects the cast of target and value and what is done with the value. Kind 0
 * stores a Service on a DeviceAuthorizer and continues its authorization, kind 1 posts a
 * notification that a downloaded issue is available, kind 3 writes comment counts into a thread
 * view, and every other kind shows a bookmark error dialog. A target or value of the wrong type
 * for its kind throws ClassCastException.
 */
package app.auth

import android.app.NotificationManager
import android.content.Context
import app.access.AlertUtils
import app.dialogs2.BookmarkEditDialog
import app.di4.AppContainer
import app.download.DownloadNotifier
import app.download.ItemWrapper
import app.errors.ErrorMessages
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import io.reactivex.functions.Consumer
import java.util.Locale

/**
 * Consumer that dispatches on [kind] to the result handling of [target].
 */
class ResultConsumer(
        val kind : Int,
        val target: Any
) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val target = target as DeviceAuthorizer
                // checkStorageAndAuthorize(true) reads this field back and passes it to
                // notifyAuthorized, so it must be set first.
                target.service = value as Service
                target.checkStorageAndAuthorize(true)
            }
            1 -> {
                val target = target as DownloadService
                val item = value as ItemWrapper

                val context = target.baseContext
                val lastIssue = item.item

                // In silent mode nothing is posted.
                if (!AppContainer.instance().getConfiguration().downloads.silentMode) {
                    val application = AppContainer.instance().context
                    val deepLinkItem = DeepLinkItem.MyLibrary(lastIssue.cid)
                    val title = context.getString(R.string.auto_download_issue_available, lastIssue.title)
                    val titleFormat = context.getString(R.string.date_format_1)
                    val defaultLocale = Locale.getDefault()
                    val subTitle = lastIssue.issueInfo.formatDate(titleFormat, defaultLocale)
                    // The notification id below is the issue key's hashCode, so a second notice
                    // for the same issue replaces the first instead of adding another.
                    val alertBuilder = AlertUtils.buildNotification(application, null, deepLinkItem, title, subTitle,
                            "com.evsanor.pressreader.android.channel_download")
                    alertBuilder.setAutoCancel(true)
                    alertBuilder.setChannelId(DownloadNotifier.channelFor(1))
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                            lastIssue.getIssueKey().hashCode(), alertBuilder.build()
                    )
                }
            }
            3 -> {
                val target = target as CommentsThreadView
                // The array is read as count, likes and dislikes at indices 0 to 2; a shorter
                // array throws ArrayIndexOutOfBoundsException.
                val counts = value as IntArray
                target.dismissProgress()
                val thread = target.threadData!!
                thread.count = counts[0]
                thread.likes = counts[1]
                thread.dislikes = counts[2]
                val adapter = target.commentsList.adapter
                // Only the first item is refreshed, and only when an adapter exists and has items,
                // so position 0 is always present.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
            }
            else -> {
                val target = target as BookmarkEditDialog
                val error = value as Throwable
                target.hideProgress()

                val resources = AppContainer.instance().context.resources
                val message = error.message
                // The error's message text is mapped to a string resource by ErrorMessages and
                // then shown under the generic error title.
                val errorMessage = resources.getString(ErrorMessages.getStringRes(message))
                val context = target.context
                val title = AppContainer.instance().context.resources.getString(R.string.error_dialog_title)
                AlertUtils.createSimpleAlertDialog(context, title, errorMessage).show()
            }
        }
    }
}
