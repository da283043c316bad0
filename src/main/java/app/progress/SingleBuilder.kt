/*
 * Both wrap overloads attach show to subscription and dismiss to doFinally, and the two apply
 * overrides only delegate to them, so one instance can be passed to compose on either a Single or
 * a Completable. Every wrapped source on one instance shares the single dialog field.
 */
package app.progress

import android.app.ProgressDialog
import android.content.Context
import com.evsanor.pressreader.android.R
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows a progress dialog while the wrapped request runs and closes it when the request ends,
 * whether it succeeded, failed or was disposed.
 */
open class SingleBuilder<T> @JvmOverloads constructor(
    private val context: Context,
    private val messageRes: Int = R.string.dlg_processing,
) : SingleTransformer<T, T>, CompletableTransformer {

    /**
     * Set by show and cleared by dismiss; null means no dialog is held.
     */
    private var dialog: ProgressDialog? = null

    fun wrap(source: Single<T>): Single<T> = source.doOnSubscribe { show() }.doFinally { dismiss() }

    fun wrap(source: Completable): Completable = source.doOnSubscribe { show() }.doFinally { dismiss() }

    override fun apply(upstream: Single<T>): SingleSource<T> = wrap(upstream)

    override fun apply(upstream: Completable): CompletableSource = wrap(upstream)

    /**
     * Builds a new dialog on each subscription; setCancelable(false) stops the back key from
     * closing it, so it stays until dismiss runs.
     */
    private fun show() {
        dialog = ProgressDialog(context).apply {
            setMessage(context.getString(messageRes))
            setCancelable(false)
            show()
        }
    }

    private fun dismiss() {
        // The isShowing check skips a dialog that is already closed; the field is cleared either
        // way, so a later dismiss does nothing.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
