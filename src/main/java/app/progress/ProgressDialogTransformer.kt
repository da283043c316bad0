package app.progress

import android.app.Activity
import android.app.ProgressDialog
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows an indeterminate progress dialog over the activity while the request runs, and closes it
 * when the request ends, fails or is disposed. Without an activity no dialog is shown.
 */
class ProgressDialogTransformer<T>(private val activity: Activity?) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                if (activity != null && !activity.isFinishing) {
                    dialog = ProgressDialog.show(activity, null, null, true, false)
                }
            }
            .doFinally { dialog?.dismiss() }
    }
}
