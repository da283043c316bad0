package app.tasks2

import com.evsanor.pressreader.android.NewspaperView
import app.ui2.WebViewDialog
import app.tasks2.p_2

/**
 * Runs the view action chosen by idx; view must be the type that branch casts to, or a
 * ClassCastException is thrown.
 */
class ViewActionRunnable(
    val idx: Int,
    val view: Any,
) : Runnable {
    override fun run() {
        when (idx) {
            0 -> {
                view as p_2
                // The client's observer is never set, so this branch always fails
                throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
            }
            1 -> (view as NewspaperView).updateWebViewerPosition()
            else -> (view as WebViewDialog).dismiss()
        }
    }
}
