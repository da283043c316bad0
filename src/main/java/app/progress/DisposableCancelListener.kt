package app.progress

import android.content.DialogInterface
import io.reactivex.disposables.Disposable

/**
 * Cancelling the progress dialog disposes the subscription it was shown for.
 */
class DisposableCancelListener(private val disposable: Disposable) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        disposable.dispose()
    }
}
