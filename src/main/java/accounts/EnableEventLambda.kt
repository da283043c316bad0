/*
 * Shows the loading indicator when the account-deletion chain in TrialSignInPresenter is
 * subscribed.
 */
package accounts

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class EnableEventLambda(private val presenter: TrialSignInPresenter) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        presenter.setEffect(ScreenEvent.LoadingEffect(true))
    }
}
