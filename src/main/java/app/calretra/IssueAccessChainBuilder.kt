/*
 * Narrows an IssueAccessStatus through the billing service. The status's product ids are queried,
 * and the result is mapped through CallbackAdapter and SkuKeysMapper to a list of strings. That
 * list goes to VerifiedProductHandler, which updates and returns the same status.
 */
package app.calretra

import app.catalog.CallbackAdapter
import com.evsanor.pressreader.android.ui.CalreTraViewModel
import io.SkuKeysMapper
import io.reactivex.internal.operators.single.SingleMap
import model.IssueAccessStatus
import io.reactivex.Single
class IssueAccessChainBuilder(private val viewModel: CalreTraViewModel) : (IssueAccessStatus) -> Single<IssueAccessStatus> {

    override fun invoke(issueAccessStatus: IssueAccessStatus): Single<IssueAccessStatus> {

        // With no product ids, the status passes through unchanged and no billing query is made.
        return if (issueAccessStatus.iapProductIds.isNotEmpty()) {
            // Null ids are dropped before the query.
            val eligibility = viewModel.billingService.querySkuDetails(issueAccessStatus.iapProductIds.filterNotNull())
            val skuKeys = SingleMap(eligibility, CallbackAdapter(5, SkuKeysMapper))
            @Suppress("UNCHECKED_CAST")
            SingleMap(skuKeys as Single<List<String>>, VerifiedProductHandler(issueAccessStatus)::invoke)
        } else {
            Single.just(issueAccessStatus)

        }

    }
}
