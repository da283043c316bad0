package app.remote

import app.access.AccountState
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import purchase4.UserBundleProduct

/**
 * The products a service offers and the account owns, as the hub's product and trial links read
 * them: the account's products, the subscription plans and the user's bundles.
 */
object ProductService {

    /** The account's products for the service; empty when there is no service. */
    @JvmStatic
    fun getProducts(service: Service?): Maybe<AccountProducts> =
        if (service == null) Maybe.empty() else SubscriptionApi.createWithScheduler(service).map { AccountProducts(it) }

    /** The subscription plans the service offers (cached per service). */
    @JvmStatic
    fun getSubscriptions(service: Service?): Single<List<Subscription>> =
        if (service == null) Single.just(emptyList())
        else AppContainer.instance().subscriptionRepositoryLazy.get().loadSubscriptions(service, false)

    /** The bundles the user holds on the service. */
    @JvmStatic
    fun getBundles(service: Service?): Single<List<UserBundleProduct>> =
        Single.fromCallable(UserBundlesLoader(service)).subscribeOn(Schedulers.io())

    /** The products an account owns. */
    class AccountProducts(val account: AccountState) {
        /** True when the account holds the product and it has not expired. */
        fun getProduct(productId: String): Boolean = account.containsUnexpiredId(productId)
    }
}
