/*
 * Acts on a dialog click at most once. A shared ErrorCallback flag, set on the first click, makes
 * later clicks on this listener or any listener sharing that flag object do nothing.
 */
package app.calretra

import android.content.DialogInterface
import app.access.ErrorCallback
import com.evsanor.pressreader.android.ui.CatalogEvents
import com.evsanor.pressreader.android.ui.OrderFragment

/**
 * On the first click, dismisses the dialog and dispatches [CatalogEvents.FlagConfirmed].
 */
class FlagConfirmDialogListener(private val flag: ErrorCallback<Boolean>,
                                private val fragment: OrderFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!flag.value) {
            // The flag is set before dismissing, so a repeated click during dismissal is ignored.
            flag.value = true
            dialog.dismiss()
            fragment.dispatchUiEvent(CatalogEvents.FlagConfirmed)
        }
    }
}
