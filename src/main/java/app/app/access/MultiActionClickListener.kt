/*
 * Dispatches dialog clicks by type for several flows: completing an ActionDialog, leaving an issue
 * request for a hotspot search, passing entered text to a consumer, and deleting a comment. The
 * untyped first and second fields carry each branch's objects, and the second constructor fills
 * them so that type 1 finds the flag in first and the OrderHelper in second. The delete branch
 * sends the request when online, or queues it through DeleteCommentTask when offline, and reports
 * the result to the comments view on the main thread.
 */
package app.access

import android.content.DialogInterface
import android.widget.EditText
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import comments.callbacks.CommentErrorHandler
import comments.callbacks.CommentResultHandler
import app.articlecomments.DeleteCommentTask
import app.feed2.ViewHolder.VoteInfo
import app.di4.AppContainer
import functional.ValueConsumer
import logging.Logger
import app.nav.AppNavigator as NavigationHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.internal.observers.ConsumerSingleObserver

class MultiActionClickListener : DialogInterface.OnClickListener {
    val type: Int
    val first: Any?
    val second: Any?

    constructor(
        type: Int,
        first: Any?,
        second: Any?
    ) {
        this.type = type
        this.first = first
        this.second = second
    }

    constructor(
        first: OrderHelper,
        flag: ErrorCallback<Boolean>
    ) {
        // Stores the arguments crosswise, the flag in first and the OrderHelper in second, to
        // match the casts in branch 1.
        type = 1
        this.first = flag
        second = first
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val flag = first as ErrorCallback<Boolean>
                val actionDialog: BaseDialog = second as ActionDialog
                // Only the first click among listeners sharing this flag reaches the callback;
                // when the callback is null the dialog is just dismissed.
                if (!(flag.value as Boolean)) {
                    flag.value = true
                    dialog.dismiss()
                    val callback = actionDialog.callback
                    if (callback != null) {
                        callback.onComplete()
                    }
                }
            }
            1 -> {
                val issueController: OrderHelper = second as OrderHelper
                val flag2: ErrorCallback<Boolean> = first as ErrorCallback<Boolean>
                if (!(flag2.value as Boolean)) {
                    flag2.value = true
                    dialog.dismiss()
                    // The issue flow hears of the dismissal before the hotspot search opens on the
                    // activity's router fragment with an empty string argument.
                    issueController.notifyDismiss(false)
                    AppContainer.getInstance().getProfileProvider().openHotSpotSearch(
                        NavigationHelper.RouterFragmentLookup.getRouterFragment(issueController.activity),
                        ""
                    )
                }
            }
            2 -> {
                val consumer: ValueConsumer<String> = first as ValueConsumer<String>
                val v: EditText = second as EditText
                dialog.dismiss()
                // The dialog is already dismissed, and any exception from the consumer is logged
                // and swallowed.
                try {
                    consumer.accept(v.text.toString())
                } catch (th: Exception) {
                    Logger.logException(th)
                }
            }
            else -> {
                val view: BaseCommentsThreadView = first as BaseCommentsThreadView
                val comment: VoteInfo = second as VoteInfo
                dialog.dismiss()
                view.resetView()
                val signature: Service? = view.service
                // threadData must be set, or the !! throws.
                val threadData2 = view.threadData!!
                val currentIssueId = threadData2.issueId
                val articleId = threadData2.articleId
                val comment2 = comment.comment
                val just: Single<*>
                if (NetworkUtils.checkNetworkState()) {
                    val comment3 = comment2.id
                    // Form body example: issueId 42, articleId 7 and comment id 9 give
                    // issueId=42&articleId=7&postId=9.
                    val postId = "issueId=$currentIssueId&articleId=$articleId&postId=$comment3"
                    val connection = ServiceRequest(signature, "articlecomments/DeleteComment")
                    connection.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                    connection.body = postId
                    just = connection.send()
                } else {
                    val task = DeleteCommentTask(signature, comment2, currentIssueId, articleId)
                    // Without a network, DeleteCommentTask queues the delete and the comment is
                    // removed at once, as if the server had answered "ok".
                    just = Completable.fromAction(task).toSingle { JsonObject().apply { addProperty("ok", true) } }
                }
                // Both handlers receive code 1 and the view; the success handler also receives the
                // comment being deleted.
                val disposable2 = ConsumerSingleObserver<Any?>(CommentResultHandler(1, view, comment), CommentErrorHandler(1, view))
                // Results are moved to the main thread before either handler runs.
                just.observeOn(AndroidSchedulers.mainThread()).subscribe(disposable2)
                // Kept in the view's disposables so the request can be disposed along with the
                // view's other subscriptions.
                view.disposables.add(disposable2)
            }
        }

    }
}
