package app.progress

import android.app.ProgressDialog
import android.content.Context

/**
 * A screen that shows a progress dialog with its message while a subscription runs, and keeps the
 * dialog to dismiss it when the work ends.
 */
interface ProgressDialogHolder {
    var dialog: ProgressDialog?
    val context: Context
    val message: CharSequence?
}
