/*
 * Stores the first service of each emitted pair on the presenter, then requests a screen reload.
 */
package accounts

import app.reader.toolbar.ServicePair

internal class ServiceUpdateLambda(
        private val presenter: TrialSignInPresenter
) : (ServicePair) -> Unit {
    override fun invoke(it: ServicePair) {
        val service = it.first
        presenter.service = service
        presenter.setEffect(ScreenEvent.Reload)
    }
}
