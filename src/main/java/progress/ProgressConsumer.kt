package progress

import android.app.ProgressDialog
import android.content.Context
import app.access.AlertUtils
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows an indeterminate progress dialog with the given message while the single runs, and
 * dismisses it when the single succeeds, fails or is disposed. Cancelling the dialog does not stop
 * the work.
 */
open class ProgressConsumer<T>(private val context: Context, private val messageRes: Int) : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): SingleSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                dialog = AlertUtils.createProgressDialog(context, context.getString(messageRes), true, null)
            }
            .doFinally { dialog?.dismiss() }
            .subscribeOn(AndroidSchedulers.mainThread())
    }
}
