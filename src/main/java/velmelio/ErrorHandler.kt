/*
 * Turns a failed payment step into UI updates: loading is switched off and the error becomes the
 * action state.
 */
package velmelio

import app.access.ErrorResult

internal class ErrorHandler(private val viewModel: VelmeLioViewModel) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        viewModel.apply {
            setEffect(PaymentEvent.Loading(false))
            setState(getState().copy(actionState = ErrorResult(throwable)))
        }
    }
}
