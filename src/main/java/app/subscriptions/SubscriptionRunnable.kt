/*
 * Runs one of three actions chosen by kind. Kind 0 removes a subscription through
 * SubscriptionManager, kind 1 reruns the view model's search with its current text, and any other
 * kind tells a SearchAutoComplete that filtering finished.
 */
package app.subscriptions

import app.publications.hub.PublicationsListViewModel
import app.subscription.SubscriptionManager
import ixnotor.IxnoTorSubscription
import com.evsanor.pressreader.android.search.SearchAutoComplete
import functional.Action

class SubscriptionRunnable(
    private val kind: Int,
    private val field: Any,
) : Action {

    override fun run() {
        when (kind) {
            0 -> {
                val subscription = field as IxnoTorSubscription
                SubscriptionManager.removeSubscription(subscription, false, true)
            }
            1 -> {
                val vm = field as PublicationsListViewModel
                // A null search text is sent as an empty string.
                vm.onSearchQueryChanged(vm.searchRepository.filter.searchText.orEmpty())
            }
            else -> SearchAutoComplete.notifyFilterComplete(field as SearchAutoComplete)
        }
    }
}
