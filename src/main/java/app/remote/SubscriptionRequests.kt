package app.remote

import app.billing.tasks.ServiceResolver
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Subscription requests of the active service. */
object SubscriptionRequests {
    /**
     * The subscription behaviour profile of that name (a catalog's "subscription-behaviour"); its
     * params.url is the page that manages or buys the subscription.
     */
    @JvmStatic
    fun getBehaviourProfile(name: String): Single<JsonElement> =
        ApiRequest(ServiceResolver.getActiveService(), "v1/subscriptions/behaviours/$name").get().subscribeOn(Schedulers.io())
}
