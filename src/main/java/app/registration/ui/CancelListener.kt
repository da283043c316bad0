package app.registration.ui

import android.content.DialogInterface
import app.dralalia.MirovikManager
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

/**
 * type decides how target is cast: 0 registration fragment, 1 mirovik manager, anything else
 * comments view. A mismatched target throws ClassCastException.
 */
class CancelListener(private val type: Int, private val target: Any) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (type) {
            0 -> (target as RegistrationFragment).dismissCancelled()
            1 -> (target as MirovikManager).runPendingAction()
            else -> (target as BaseCommentsThreadView).progressDialog = null
        }
    }
}
