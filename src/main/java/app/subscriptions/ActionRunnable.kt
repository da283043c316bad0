/*
 * Runs one of three deferred actions chosen by kind, casting owner and arg to match. Kind 0 reruns
 * updateSubscription on the view model, kind 1 pushes a search screen onto the router fragment,
 * and any other kind forwards a query string to the search popup's listener.
 */
package app.subscriptions

import app.flow2.SearchFragment
import app.reader.popup.SearchPopup
import ixnotor.IxnoTorSubscription
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import search.SearchQuery

class ActionRunnable(
    private val kind: Int,
    private val owner: Any,
    private val arg: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val vm = owner as SubscriptionViewModel
                val sub = arg as IxnoTorSubscription
                vm.updateSubscription(sub)
            }
            1 -> {
                val fragment = owner as FlowRouterFragment
                // Here arg must be a non-null SearchQuery.
                val query = arg as SearchQuery?
                fragment.pushFragment(
                    SearchFragment(
                        fragment.service,
                        query!!,
                    ),
                )
            }
            else -> {
                val popup = owner as SearchPopup
                val query = arg as String
                val listener = popup.listener
                if (listener != null) {
                    listener.onQuery(query)
                }
            }
        }
    }
}
