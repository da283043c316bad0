/*
 * When the dialog completes and the activity is not finishing, creates a login checker, wires its
 * callbacks to the fragment and its view model, stores it on the fragment and activates the device
 * with the held credentials.
 */
package app.authorization

import app.access.BaseDialog
import app.actions2.CallbackAdapter
import app.auth.CallbackDispatcher
import app.di4.AppContainer

class LoginCallback(
    private val target: AuthorizationFragment,
    private val userName: String,
    private val password: String,
    private val clientName: String
) : BaseDialog.Callback {

    override fun onComplete() {
        val t = target

        // If the activity is finishing, nothing happens and the credentials go unused.
        if (!t.requireActivity().isFinishing) {
            val navigator = AppContainer.instance().navigator()
            val activity = t.requireActivity()
            val checker = navigator.createLoginChecker(activity)
            // Stored on the fragment first, because activation below runs through t.serviceRequest.
            t.serviceRequest = checker
            checker.authorizedCallback = CallbackAdapter(2, t)
            checker.resultHandle = CallbackDispatcher(2, t.viewModel)
            checker.progressListener = PremiumTrialFragment(t.viewModel)
            checker.email = t.viewModel.email

            t.serviceRequest!!.activateDevice(userName, password, clientName)
        }
    }
}
