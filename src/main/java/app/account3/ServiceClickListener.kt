/*
 * A click listener that, for a registered user, sends a manage-subscription action to the
 * fragment, carrying the subscription's plan name.
 */
package app.account3

import android.view.View
import app.account3.AccountAction.ManageSubscriptionAction
import com.evsanor.pressreader.android.core.Service
import app.access.AccountState as SubscriptionState

internal class ServiceClickListener(
    private val subscription: SubscriptionState, private val service: Service,
    private val presenter: AccountDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (service.isRegisteredUser()) {
            // No action is sent when the plan name is null.
            subscription.planName?.let { authType ->
                presenter.sendAction(ManageSubscriptionAction(authType))
            }
        }
    }
}
