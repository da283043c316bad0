/*
 * Runs one of two actions chosen by kind: publish a subscription list into the shared cache, or
 * redraw a fragment's list and overlay.
 */
package androidx.activity

import app.access.Resource
import app.hotspot.CyveVanFragment
import app.subscription.SubscriptionManager
import ixnotor.IxnoTorSubscription

class i_2(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val offers = target as List<IxnoTorSubscription>
                // The list cast is unchecked, so wrong element types only fail when subscribers of
                // subscriptionsCache read the items.
                val cache = Resource.Success(offers, false)
                SubscriptionManager.subscriptionsCache.onNext(cache)
            }

            else -> {
                // Every kind other than 0 to 3 lands here, so target must be a CyveVanFragment.
                val self = target as CyveVanFragment
                self.recyclerView?.adapter?.notifyDataSetChanged()
                self.overlayDialog?.refresh(2000)
            }
        }
    }
}
