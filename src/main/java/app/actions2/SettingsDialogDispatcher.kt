/*
 * Dialog button handler chosen by kind. Kind 0 dismisses the dialog and clears MainActivity's
 * migration dialog reference. Kind 1 reports the barrier dismissal to analytics, dismisses the
 * dialog, then opens the default home screen. Other kinds do nothing, and which button was pressed
 * is ignored.
 */
package app.actions2

import android.content.DialogInterface
import app.access.OrderHelper
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity

class SettingsDialogDispatcher(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                dialog.dismiss()
                activity.migrationDialog = null
            }
            1 -> {
                val instance = target as OrderHelper
                instance.analyticsTracker.onBarrierDismissed()
                dialog.dismiss()
                AppNavigator.openDefaultHome(instance.navigator, instance.activity)
            }
        }
    }
}
