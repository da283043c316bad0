/*
 * Stores the loaded purchase-allowed flag on the view model, refreshes the issue state, and runs
 * the optional callback last.
 */
package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel

class LoadingFlagHandler(val viewModel: CalreTraViewModel, val onDone: Runnable?) : Function1<Boolean, Unit> {
    override fun invoke(isPurchaseAllowed: Boolean) {
        viewModel.purchaseAllowed = isPurchaseAllowed
        viewModel.updateIssueState()
        onDone?.run()
    }
}
