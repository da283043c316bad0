/*
 * Handles an incoming issue access status by storing the subscription flag and the purchase info
 * on the view model, then returns whether access was granted.
 */
package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import model.IssueAccessStatus

class AccessStatusHandler(val viewModel: CalreTraViewModel) : Function2<IssueAccessStatus, List<*>, Boolean> {
    override fun invoke(accessStatus: IssueAccessStatus, subscriptionList: List<*>): Boolean {
        // Without subscriptions, fall back to the loaded account state
        this.viewModel.isSubscribed = subscriptionList.isEmpty().not() || viewModel.model.orderInfo.accountInfo?.run { loaded && status == 1 } == true
        this.viewModel.purchaseInfo = accessStatus
        return accessStatus.isAccessGranted
    }
}
