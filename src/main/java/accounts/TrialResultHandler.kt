/*
 * Ends the trial-eligibility request by reloading the menu, whatever the response or error.
 */
package accounts

import io.reactivex.functions.BiConsumer

internal class TrialResultHandler(private val presenter: TrialSignInPresenter) : BiConsumer<Any?, Throwable?> {
    override fun accept(response: Any?, error: Throwable?) {
        val effect: ScreenEvent = ScreenEvent.ReloadMenu()
        presenter.setEffect(effect)
    }
}
