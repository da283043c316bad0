/*
 * Routes the result of an issues lookup through the app navigator: success opens the issues from
 * the host's activity, and failure shows the issues page in the router fragment.
 */
package radio

import app.access.OrderHelper
import app.di4.AppContainer as AppServices
import com.evsanor.pressreader.android.core.GetIssuesResponse

class RadioPlayerHostBinder(
    private val host: RadioFragment,
    private val playerHost: AppServices
) : OrderHelper.ResponseListener {
    override fun onSuccess(response: GetIssuesResponse) {
        playerHost.getNavigator().openIssuesFromContext(host.activity, response)
    }

    override fun onFailure(response: GetIssuesResponse) {
        // With no router fragment the failure produces no navigation.
        host.routerFragment?.let {
            playerHost.getNavigator().showIssuesPage(it, false, false, response)
        }
    }
}
