/*
 * Runs on the UI thread after registration ends. It first hides the progress dialog. Then it
 * either shows an account-created alert, whose OK button opens home through ButtonClickListener
 * type 0, or, when showSuccess is false, dismisses the fragment as cancelled.
 */
package app.registration.ui

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.hc.R
import app.actions2.DialogCancelListener
import app.di4.AppContainer as AppServices

class AccountCreatedRunnable(private val owner: RegistrationFragment, private val showSuccess: Boolean) : Runnable {
    override fun run() {
        owner.dismissProgress()

        if (showSuccess)
            AlertDialog.Builder(owner.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setMessage(AppServices.instance.appContext.getString(R.string.account_created))
                .setCancelable(true)
                .setOnCancelListener(DialogCancelListener(1, owner))
                .setPositiveButton(owner.getString(R.string.btn_ok), ButtonClickListener(0, owner))
                .show()
        else owner.dismissCancelled()
    }
}
