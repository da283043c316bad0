/*
 * Runs a completion action chosen by runnableCase: 0 updates a RegistrationViewModel, and any
 * other value hides progress and dismisses a BookmarkEditDialog.
 */
package app.registration.ui

import app.dialogs2.BookmarkEditDialog
import app.callbacks.CompletionAction

class ActionRunnable(
    private val runnableCase  : Int,
    private val target           : Any
) : CompletionAction {
    override fun run() {
        when (runnableCase) {
            0 -> {
                val viewModel = target as RegistrationViewModel
                // A null error signals success, and StateResultCollector answers it by authorizing
                // the new account.
                viewModel.setState(RegistrationStatus.Failed(null))
            }
            else-> {
                val fragment = target as BookmarkEditDialog
                fragment.hideProgress()
                fragment.dismiss()
            }
        }

    }
}
