/*
 * Starts an issues refresh. Loading is shown first; without an issue cid, content loads at once.
 */
package velmelio

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class LoadIssuesLambda(
    private val viewModel: VelmeLioViewModel,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        viewModel.setEffect(PaymentEvent.Loading(true))
        if (viewModel.issuesResponse.issueCid != null) {
            // The fetch subscribes on the io scheduler and delivers to IssuesResponseUpdater on
            // the main thread. The subscription joins the view model's disposables, so it can be
            // cleared with them. issueDate and service must be non-null whenever issueCid is, or
            // !! throws.
            viewModel.disposables += viewModel.issueRepository.fetchIssuesWithOptions(viewModel.issuesResponse.issueCid!!,
                viewModel.issuesResponse.issueDate!!,
                viewModel.issuesResponse.isDigital,
                viewModel.issuesResponse.service!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IssuesResponseUpdater(viewModel))
        } else {
            viewModel.loadContent(false)
        }
    }
}
