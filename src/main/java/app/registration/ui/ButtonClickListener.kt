/*
 * Handles a dialog button click according to the type code, casting target to match. Type 0 opens
 * home on a registration fragment, 1 dismisses the dialog and routes a router fragment, and 2
 * dismisses the dialog and runs an optional runnable. Any other type confirms a purchase on an
 * order fragment. A target of the wrong class throws ClassCastException.
 */
package app.registration.ui

import android.content.DialogInterface
import app.di4.AppContainer as AppServices
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.ui.CatalogEvents
import com.evsanor.pressreader.android.ui.OrderFragment

class ButtonClickListener(private val type: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val owner = target as RegistrationFragment
                owner.openHome()
            }

            1 -> {
                val owner = target as RouterFragment
                dialog?.dismiss()
                AppServices.instance.navigator.open(owner, null)
            }

            2 -> {
                val activation = target as Runnable?
                dialog?.dismiss()
                activation?.run()
            }

            else -> {
                val fragment = target as OrderFragment
                fragment.viewModel.handleEvent(CatalogEvents.ConfirmPurchase)
                dialog?.dismiss()
            }
        }
    }
}
