/*
 * Outside demo mode, clears the external account id on the view model's issue date when the
 * billing service reports it invalid. It then passes the access status on unchanged.
 */
package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import model.IssueAccessStatus
import io.reactivex.Single
class IssueAccessStatusHandler(private val viewModel: CalreTraViewModel) : (IssueAccessStatus) -> Single<IssueAccessStatus> {

    override fun invoke(issueAccessStatus: IssueAccessStatus): Single<IssueAccessStatus> {

        val externalId = viewModel.viewState.issueDate.externalAccount?.externalId

        // The validity check blocks the calling thread until the billing service answers; it is
        // skipped in demo mode or when no id is set.
        if (!viewModel.applicationConfiguration.settings.isDemo && externalId != null &&
                !viewModel.billingService.isExternalIdValid(externalId).blockingGet()) {
            viewModel.viewState.issueDate.externalAccount.externalId = null
        }

        return Single.just(issueAccessStatus)
    }

}
