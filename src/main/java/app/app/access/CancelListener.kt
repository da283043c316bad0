/*
 * Handles a dialog cancel only once: the shared flag blocks repeats and any other listener given
 * the same flag, then the dialog closes and the ActionDialog's callback, if set, completes.
 */
package app.access

import android.content.DialogInterface

class CancelListener(val flag: ErrorCallback<Boolean>, val dialog: ActionDialog) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        if (!(flag.value as Boolean)) {
            flag.value = true
            dialogInterface.dismiss()
            dialog.callback?.onComplete()
        }
    }
}
