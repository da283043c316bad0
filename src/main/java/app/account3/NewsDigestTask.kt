/*
 * Rx Action that posts a ServiceEvent for the view model's service, if there is one, then reports
 * the news digest notification choice to analytics.
 */
package app.account3

import app.rx.SubjectHolder
import app.events.ServiceEvent

class NewsDigestTask(
    private val viewModel: AccountViewModel,
    private val checked: Boolean
) : io.reactivex.functions.Action {

    override fun run() {
        viewModel.service?.let {
            SubjectHolder.post(ServiceEvent(it))
        }
        viewModel.analyticsTracker.setNotificationEnabled("newsdigest", checked)
    }
}
