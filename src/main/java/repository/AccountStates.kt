package repository

import app.access.AccountState
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tasks.SubscriptionStatusTask

/** A new, not yet loaded account state for a service that has none. */
@Suppress("UNUSED_PARAMETER")
fun createAccountState(service: Service?): AccountState = AccountState()

/**
 * Fetches the service's account state from the server and keeps it on the service; fails when
 * there is no service or the request failed.
 */
fun refreshAccountState(service: Service?): Single<AccountState> {
    if (service == null) return Single.error(IllegalStateException("no service"))
    return Single.fromCallable { SubscriptionStatusTask(service).call() ?: throw IllegalStateException("no account state") }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { service.billingInfo = it }
}
