package app.tasks2

import android.view.View
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner

/**
 * Kind 1 reshows an EditTextSpinner's popup. Kind 2 (another version's feed view) and the other
 * kinds (a comment count sent to another version's TextViewDialog.articleActions; TextViewDialog
 * posts kind 3 only with a viewer, which nothing sets) are in PopupRunnableOtherBranches, out of
 * the build.
 */
class PopupRunnable(
    val idx: Int,
    val callback: Any,
    val arg1: Any
) : Runnable {

    override fun run() {
        when (idx) {
            1 -> {
                val spinner = callback as EditTextSpinner
                val anchor = arg1 as View
                spinner.popupWindow?.let {
                    try {
                        // Only a popup that is already showing is dismissed and shown again; a
                        // hidden popup stays hidden.
                        if (it.isShowing) {
                            it.dismiss()
                            it.show()
                            anchor.requestFocus()
                        }
                    } catch (e: Throwable) {
                        // Any failure while reshowing is reported here and does not propagate out
                        // of run.
                        logging.Logger.e(e)
                    }
                }
            }
        }
    }
}
