package accounts

import android.content.DialogInterface
import app.reader.trial.TrialPresenter
import logging.Logger

// Shared click listener; kind selects which dialog's handler runs.
class DialogClickListener(val kind : Int, val payload : Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        // kind 0 expects an AccountsFragment, 1 a TrialPresenter; any other payload throws
        // ClassCastException. (The settings choice-dialog branch of another version is in
        // DialogClickListenerOtherBranches, out of the build.)
        when (kind) {
            0 -> {
                val fragment = (payload as AccountsFragment)

                // Once the activity is gone, the click does nothing: no dismiss, no confirm.
                if(!fragment.activityGone){
                    dialog?.dismiss()
                    fragment.dispatchAction(AccountAction.DeleteAccountConfirm)
                }
            }
            1 -> {
                (payload as TrialPresenter).let {

                    dialog?.dismiss()
                    // A failing success callback is logged, not rethrown.
                    try {
                        it.onSuccess?.run()
                    } catch (e: Exception) {
                        Logger.log(e)
                    }
                }
            }
        }
    }
}
