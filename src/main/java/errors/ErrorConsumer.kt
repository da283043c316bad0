package errors

import android.content.Context
import android.app.AlertDialog
import com.evsanor.pressreader.android.hc.R
import io.reactivex.functions.Consumer
import logging.Logger

/**
 * Failure of a request a screen started (TrialPresenter's eligibility check): the error is logged
 * and an error alert is shown in the screen's themed context.
 */
class ErrorConsumer(private val context: Context) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger.e(error)
        reportError()
    }

    fun reportError() {
        AlertDialog.Builder(context)
            .setTitle(R.string.error_dialog_title)
            .setMessage(R.string.error_contacting_server)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
