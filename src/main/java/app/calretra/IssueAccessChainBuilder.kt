package app.calretra

import app.bookcache.SwitchMapper
import app.catalog.CallbackAdapter
import com.evsanor.pressreader.android.ui.CalreTraViewModel
import io.SkuKeysMapper
import app.network.r_2
import model.IssueAccessStatus
import yw.s_2

class IssueAccessChainBuilder(private val viewModel: CalreTraViewModel) : (IssueAccessStatus) -> s_2<IssueAccessStatus> {

    override fun invoke(issueAccessStatus: IssueAccessStatus): s_2<IssueAccessStatus> {

        // Without IAP product ids, no eligibility request is made and the status passes through
        // unchanged.
        return if (issueAccessStatus.iapProductIds.isNotEmpty()) {
            // Eligibility results are mapped to SKU keys, and the verified list then filters this
            // same status object.
            val eligibility = viewModel.billingService.fetchEligibility(issueAccessStatus.iapProductIds)
            val skuKeys = r_2(eligibility, CallbackAdapter(5, SkuKeysMapper))
            r_2(skuKeys, SwitchMapper(12, VerifiedProductHandler(issueAccessStatus)))
        } else {
            s_2.i(issueAccessStatus)

        }

    }
}
