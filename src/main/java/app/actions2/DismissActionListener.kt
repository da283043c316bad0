/*
 * Handles dialog dismissal by kind. Kind 0 finishes the given activity. Any other kind stores true
 * in the tips preferences under each entry of the dialog's items, and does nothing when items is
 * null.
 */
package app.actions2

import android.content.DialogInterface
import com.evsanor.pressreader.android.MainActivity
import app.di4.AppContainer
import dialog.OverlayDialog

class DismissActionListener(val kind: Int, val payload: Any) : DialogInterface.OnDismissListener {
    override fun onDismiss(d: DialogInterface) {
        when (kind) {
            0 -> {
                val f = payload as MainActivity
                f.finish()
            }
            else -> {
                val dialog = payload as OverlayDialog
                val prefs = AppContainer.instance.serviceRegistry
                dialog.items?.forEach { prefs.mTipsPrefs.edit().putBoolean(it as String, true).apply() }
            }
        }
    }
}
