/*
 * On any loading error, purchase is disallowed and the issue state is refreshed; the error itself
 * is not used.
 */
package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel

class LoadingErrorHandler(val viewModel: CalreTraViewModel) : Function1<Throwable, Unit> {
    override fun invoke(err: Throwable) {
        this.viewModel.purchaseAllowed = false
        this.viewModel.updateIssueState()
    }
}
