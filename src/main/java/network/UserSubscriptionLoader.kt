package network

import app.access.AccountState
import app.remote.SubscriptionApi
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Loads a service's account and subscription status (its premium product id is accountName). A
 * failed request gives an empty AccountState.
 */
object UserSubscriptionLoader {
    @JvmStatic
    fun load(service: Service): Single<AccountState> =
        Single.fromCallable { SubscriptionApi.fetchSubscriptionStatus(service) ?: AccountState() }
            .subscribeOn(Schedulers.io())
}
