package androidx.activity

import androidx.compose.material.ripple.RippleHostView
import app.access.Resource
import app.hotspot.CyveVanFragment
import app.subscription.SubscriptionManager

/**
 * Runs one deferred action chosen by kind. target must have the type that kind casts it to, or run
 * throws ClassCastException.
 */
class i_2(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val self = target as f_2.i_2
                self.c?.run()
                // Cleared after running, so this path runs the callback at most once.
                self.c = null
            }

            1 -> {
                val self = target as RippleHostView
                RippleHostView.a(self)
            }

            2 -> {
                val self = target as m5.v_2
                throw NullPointerException()
            }

            3 -> {
                val offers = target as List<*>
                // The offer list is stored as a successful resource with the second flag false.
                val cache = Resource.Success(offers, false)
                SubscriptionManager.subscriptionsCache.c(cache)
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
