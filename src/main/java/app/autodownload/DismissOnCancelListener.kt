/*
 * Dismisses whichever dialog it is attached to as soon as that dialog is cancelled.
 */
package app.autodownload

import android.content.DialogInterface

class DismissOnCancelListener: DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
