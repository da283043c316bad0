package accounts

import android.content.DialogInterface
import app.reader.trial.TrialPresenter
import app.settings2.SettingsFragment
import logging.Logger

// Shared click listener; kind selects which dialog's handler runs.
class DialogClickListener(val kind : Int, val payload : Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        // kind 0 expects an AccountsFragment, 1 a TrialPresenter, anything else a
        // SettingsFragment; any other payload throws ClassCastException.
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
            else -> {
                (payload as SettingsFragment).let {
                    // which is the clicked item's index.
                    it.viewModel.choice.select(which)
                    it.binding.content.choiceItem.description =  it.viewModel.choice.selectedDescription()

                    dialog?.dismiss()
                }
            }
        }
    }
}
