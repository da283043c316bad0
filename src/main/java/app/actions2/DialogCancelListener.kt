/*
 * On dialog cancel, kind 0 dismisses the dialog and finishes the host's activity unless it is
 * already finishing; any other kind dismisses it and sends the registration fragment home.
 */
package app.actions2

import android.app.Activity
import android.content.DialogInterface
import com.evsanor.pressreader.android.NewspaperView
import app.registration.ui.RegistrationFragment

class DialogCancelListener(
        val kind: Int,
        val target: Any
) : DialogInterface.OnCancelListener {

    override fun onCancel(p0: DialogInterface?) {
        when (kind) {
            0 -> {
                val host = target as NewspaperView.DialogHandler
                val activity: Activity = host.activity
                // If the activity is already finishing, nothing happens, not even a dismiss.
                if (!activity.isFinishing) {
                    p0!!.dismiss()
                    activity.finish()
                }
            }
            else -> {
                val fragment: RegistrationFragment
                fragment = target as RegistrationFragment
                // p0 must be non-null here, as in kind 0; !! throws otherwise.
                p0!!.dismiss()
                fragment.openHome()
            }
        }
    }
}
