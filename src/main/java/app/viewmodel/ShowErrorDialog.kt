package app.viewmodel

import app.auth.DeviceAuthorizer
import app.registration.ui.RegistrationFragment

/**
 * Progress of the sign-in that follows a successful registration (StateResultCollector): the
 * registration screen's progress stays up while the authorizer works and is dismissed when it
 * ends; a failure is shown by the authorizer's own error dialog.
 */
class ShowErrorDialog(private val fragment: RegistrationFragment) : DeviceAuthorizer.AuthProgressListener {
    override fun onStart() = Unit

    override fun onEnd() {
        fragment.dismissProgress()
    }
}
