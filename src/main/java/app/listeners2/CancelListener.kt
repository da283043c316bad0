/*
 * Handles a progress dialog being cancelled: type 0 clears the BaseUserInfoView's progressDialog,
 * and any other type clears the OrderFragment's and finishes it with RESULT_CANCELED and no data.
 */
package app.listeners2

import android.app.Activity
import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.ui.OrderFragment

class CancelListener(val type: Int, val target: Any) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        when (type) {
            0 -> (target as BaseUserInfoView ).let { it.progressDialog = null }
            else -> (target as OrderFragment).let { it.progressDialog = null; it.finishWithResult(Activity.RESULT_CANCELED, null) }
        }
    }
}
