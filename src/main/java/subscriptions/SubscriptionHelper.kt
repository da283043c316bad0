package subscriptions

import app.subscription.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import ixnotor.IxnoTorSubscription

/** Subscribing a publication on a service, for screens that show a message or fall back to a dialog. */
object SubscriptionHelper {

    interface Listener {
        fun onMessage(s: String?)
        fun onFallback()
    }

    @JvmStatic
    fun findSubscription(service: Service?, cid: String?): IxnoTorSubscription? =
        SubscriptionManager.findSubscription(service, cid)

    /**
     * Orders the publication on a signed-in service; without one the listener falls back (the
     * caller's subscribe dialog). An order's error message goes to onMessage.
     */
    @JvmStatic
    fun subscribe(service: Service?, listener: Listener, cid: String?, isWeb: Boolean, ixnotor2: Boolean, includeSupplements: Boolean) {
        if (service == null || cid == null || !service.isRegisteredUser()) {
            listener.onFallback()
            return
        }
        SubscriptionManager.addOrderAsync(service, object : SubscriptionManager.SubscriptionCallback {
            override fun onSuccess() {}
            override fun onError(errorMessage: String?) = listener.onMessage(errorMessage)
        }, cid, isWeb, ixnotor2, includeSupplements)
    }
}
