package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import model.IssueAccessStatus
import yw.s_2

class IssueAccessStatusHandler(private val viewModel: CalreTraViewModel) : (IssueAccessStatus) -> s_2<IssueAccessStatus> {

    override fun invoke(issueAccessStatus: IssueAccessStatus): s_2<IssueAccessStatus> {

        val externalId = viewModel.viewState.issueDate.serviceInfo.externalId

        // Outside demo mode, an external id that the billing service rejects is cleared from the
        // selected issue date. The status passes through unchanged.
        if (!viewModel.applicationConfiguration.settings.isDemo && externalId != null &&
                !viewModel.billingService.isExternalIdValid(externalId).f()) {
            viewModel.viewState.issueDate.serviceInfo.externalId = null
        }

        return s_2.i(issueAccessStatus)
    }

}
