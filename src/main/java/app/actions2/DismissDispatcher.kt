/*
 * Runs when a dialog is dismissed. Kind 0 has MainActivity create its auth dialog and drop its
 * migration dialog reference. Any other kind disposes the TranslationPicker's disposables.
 */
package app.actions2

import android.content.DialogInterface
import com.evsanor.pressreader.android.MainActivity
import app.dialogs2.TranslationPicker

class DismissDispatcher(val kind: Int, val target: Any?) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.createAuthDialog()
                activity.migrationDialog = null
            }
            else -> {
                val popup = target as TranslationPicker
                popup.disposables.dispose()
            }
        }
    }
}
