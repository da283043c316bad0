/*
 * Runs one of two blocking tasks chosen by type: type 0 fetches an auth key for a Service, and any
 * other type resolves subscription status for an OrderHelper's state.
 */
package app.auth2

import app.access.OrderHelper
import app.remote.SubscriptionApi
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import java.util.concurrent.Callable

// type selects which task is run
class AuthKeyCallable(
		private val type: Int,
		private val argument: Any?
) : Callable<Any?> {

	override fun call(): Any? = when (type) {
		0 -> AuthService.fetchAuthKey(argument as Service)
		else -> {
			val helper = argument as OrderHelper
			val state = helper.state
			val service = state.service
			if (service == null) {
				val issue = helper.newspaperDao.findIssue(null, state.issuePrefix)
				OrderHelper.findServicesForIssue(
						issue,
						if (issue.services.size == 1) issue.services[0] as Service else null,
						ArrayList(),
						state)
				// Reads state.service after findServicesForIssue has run, not the null local.
				SubscriptionApi.fetchSubscriptionStatus(state.service)
			} else {
				// A cached serviceInfo is returned as is, and the network fetch runs only when it
				// is null.
				state.serviceInfo ?: SubscriptionApi.fetchSubscriptionStatus(service)
			}
		}
	}
}
