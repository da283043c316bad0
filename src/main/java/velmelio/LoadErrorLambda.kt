/*
 * On a load failure, shows the confirmation with the cancelation warning off, then logs the error.
 */
package velmelio

import timber.log.Timber

class LoadErrorLambda(
    private val viewModel: VelmeLioViewModel,
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        viewModel.showCancelationWarning = false
        viewModel.showConfirmation()
        Timber.d(p1)
    }
}
