package billing

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import model.IssueAccessStatus

/**
 * Asks the order service what the selected issue costs and which store products it offers
 * (get-issues in emulate mode), for the order screen's purchase options.
 */
class PurchaseOptionsSource(private val viewModel: CalreTraViewModel) : SingleOnSubscribe<IssueAccessStatus> {
    override fun subscribe(emitter: SingleEmitter<IssueAccessStatus>) {
        val params = viewModel.model.mOrderParams
        try {
            emitter.onSuccess(viewModel.issueRepository.fetchIssues(params.service, params.cid, params.selectedDate?.date).blockingGet())
        } catch (e: Throwable) {
            emitter.tryOnError(e)
        }
    }
}
