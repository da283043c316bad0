/*
 * Routes a dialog button by variant. 0 cancels the dialog and ends the host as cancelled. 1 runs
 * an action and logs any exception under an authorization tag instead of letting it escape. Any
 * other value dismisses and subscribes from the publication details.
 */
package app.dialogs3

import android.content.DialogInterface
import app.publications2.PublicationDetailsFragment
import functional.Action
import logging.Logger

class DialogActionListener(val variant: Int, val arg: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, pressedButton: Int) {
        when (variant) {
            0 -> {
                val fragment = arg as DialogHostFragment

                dialog.cancel()
                fragment.finishCancelled()
            }
            1 -> {
                val action = arg as Action

                try {
                    action.run()
                } catch (e: Exception) {
                    Logger.tag("Authorization")
                    Logger.log(e)
                }
            }
            else -> {
                val fragment = arg as PublicationDetailsFragment

                dialog.dismiss()
                fragment.viewModel.handleSubscribe(true)
            }
        }
    }
}
