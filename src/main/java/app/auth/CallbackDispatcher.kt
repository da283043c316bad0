/*
 * Routes a delivered value to a target chosen by kind. Kind 0 takes a DeviceAuthorizer with
 * ServiceInfo, 1 a RadioViewModel with a Bitmap, and 4 a comments thread view with its thread.
 * Every other kind is treated as a BookmarkEditDialog receiving a Throwable. Target and value are
 * cast without checks, so each kind must be paired with matching types.
 */
package app.auth

import android.graphics.Bitmap
import android.view.View
import app.dialogs2.BookmarkEditDialog
import app.remote.ServiceInfo
import functional.ValueConsumer
import radio.RadioViewModel
import radio.RadioViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

class CallbackDispatcher(val kind: Int, val target: Any) : ValueConsumer<Any>, DeviceAuthorizer.ResultHandle {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val authorizer = target as DeviceAuthorizer
                val info = value as ServiceInfo
                // A valid result ends the progress state and reports the already-known service
                // looked up by name, with both flags false.
                if (info.valid) {
                    authorizer.inProgress = false
                    authorizer.hideProgress()
                    authorizer.notifyAuthorized(authorizer.serviceManager.getService(info.serviceName), false, false)
                } else {
                    // For an invalid result the follow-up work runs on the io scheduler and its
                    // success or error is delivered on the main thread.
                    val single = Single.fromCallable(ComputeCallable(0, authorizer, info))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = ConsumerSingleObserver(
                        ResultConsumer(0, authorizer),
                        MultiActionConsumer(0, authorizer),
                    )
                    single.subscribe(observer)
                    // The observer is kept on the authorizer as the handle to the request still in
                    // flight.
                    authorizer.pendingRequest = observer
                }
            }

            1 -> (target as RadioViewModel).postAction(
                RadioViewState.ArticleImageChanged(
                    value as Bitmap,
                ),
            )

            // The comment thread view's loaded thread (BaseCommentsThreadView.loadComments), as
            // the other version's branch shows it, on this version's names.
            4 -> {
                val view = target as com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
                val thread = value as comments.CommentsThread
                view.progressMessage.visibility = View.GONE
                view.threadData = thread
                // The presenter is rebuilt around the new thread, and only after that is
                // onPostFinished called.
                view.presenter = app.feed2.ViewHolder(thread, view.handler, view.service, null)
                view.onPostFinished()
            }

            else -> {
                val dialog = target as BookmarkEditDialog
                val error = value as Throwable
                dialog.hideProgress()
                dialog.showError(error)
            }
        }
    }
}
