package mynewspapers

import app.access.AccountState
import app.remote.SubscriptionApi
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Loads the account state (credits, subscriptions, premium product) of a service. */
object AccountInfoService {
    /** Fails when the status request fails (fetchSubscriptionStatus answers null then). */
    fun load(service: Service?): Single<AccountState> =
        Single.fromCallable { SubscriptionApi.fetchSubscriptionStatus(service) }.subscribeOn(Schedulers.io())
}
