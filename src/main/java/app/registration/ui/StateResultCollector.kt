/*
 * Reacts to registration states. A Failed state with no error means the request completed, so the
 * device is authorized with the entered email and password. A Failed state with an error hides
 * progress and shows an alert. All other states are ignored.
 */
package app.registration.ui

import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.hc.R
import app.adapters.DelegatingCallback
import app.actions.ActionRunnable as DialogActionRunnable
import app.viewmodel.ShowErrorDialog
import app.di4.AppContainer
import app.billing.tasks.ServiceHolder

class StateResultCollector(private val fragment: RegistrationFragment) {

    fun collect(value: RegistrationStatus) {
        when (value) {
            is RegistrationStatus.Failed -> {
                val ex = value.error
                // The credentials come from layoutConfigs, which RegistrationFormListener.onSignUp
                // filled before the request was sent.
                if (ex == null) {
                    AppContainer.instance().navigationController
                        .deviceAuthorizer(fragment.requireActivity())
                        .apply {
                            // DelegatingCallback and ShowErrorDialog, both wrapping the fragment,
                            // are attached before authorizeService runs.
                            authorizedCallback = DelegatingCallback(fragment)
                            progressListener = ShowErrorDialog(fragment)
                        }
                        .also { auth ->
                            val layouts = fragment.layoutConfigs
                            if (layouts != null) {
                                auth.authorizeService(
                                    layouts[R.id.user_email].value,
                                    layouts[R.id.user_pwd].value,
                                    ServiceHolder.getActivationId(),
                                    false,
                                    fragment.viewModel.generalInfo.serviceName)
                            }
                        }
                } else {
                    fragment.dismissProgress()
                    when {
                        // Code 617 shows the server's errorMessage under an empty title, with
                        // DialogActionRunnable case 2 attached; any other error uses the generic
                        // title, the exception message and no action.
                        ex is ResponseException && ex.code == 617 -> {
                            fragment.showAlert("", ex.errorMessage ?: "", DialogActionRunnable(2,fragment))
                        }
                        else -> fragment.showAlert(
                            fragment.getString(R.string.error_dialog_title),
                            ex.message ?: "",
                            null
                        )
                    }
                }
            }
            else -> Unit
        }
    }

}
