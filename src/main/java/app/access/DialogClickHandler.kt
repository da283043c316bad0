/*
 * Dialog listener that either dismisses an order dialog once and reports a non-granted dismissal,
 * or passes the service at the tapped position to a callback.
 */
package app.access

import android.content.DialogInterface
import com.evsanor.pressreader.android.core.Service

class DialogClickHandler(private val caseIndex: Int, private val owner: Any, private val payload: Any): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (caseIndex) {
            0 -> handleDismissOnce(dialog)
            else -> handleServiceChoice(dialog, which)
        }
    }

    private fun handleDismissOnce(dialog: DialogInterface) {
        val owner = owner as OrderHelper
        val results = payload as BooleanHolder
        // The shared BooleanHolder makes repeated clicks report only once.
        if (!results.value) {
            results.value = true
            dialog.dismiss()
            owner.notifyDismiss(false)
        }
    }

    private fun handleServiceChoice(dialog: DialogInterface, which: Int) {
        val listener = owner as (Service) -> Unit
        val allServices = payload as List<Service>
        dialog.dismiss()
        // which indexes payload directly, so the list items must be in payload's order.
        listener(allServices[which])
    }
}
