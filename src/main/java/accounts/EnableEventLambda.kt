package accounts

import io.reactivex.disposables.Disposable

internal class EnableEventLambda(private val presenter: TrialSignInPresenter) : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
        // This runs on subscribe, so loading shows before the delete request is sent.
        presenter.setEffect(ScreenEvent.LoadingEffect(true))
    }
}
