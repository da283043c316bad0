/*
 * Turns each error it receives into a Failed state on the view model.
 */
package app.registration.ui

class ErrorEventMapper(private val viewModel: RegistrationViewModel) :
    (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        viewModel.setState(RegistrationStatus.Failed(err))
    }

}
