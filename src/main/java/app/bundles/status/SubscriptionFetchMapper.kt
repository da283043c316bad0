/*
 * Maps a Resource to a Single: a Success is wrapped directly, while any other state starts a fresh
 * DataCallable fetch for the service on the io scheduler.
 */
package app.bundles.status

import app.access.Resource
import io.reactivex.internal.operators.single.SingleFromCallable
import app.remote.DataCallable
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
class SubscriptionFetchMapper(
    private val repository: BundleRepository,
    private val service: Service
) : (Resource<*>) -> Any {
    override fun invoke(it: Resource<*>): Any {
        return if (it is Resource.Success) {
            Single.just(it.data)
        } else {
            SingleFromCallable(DataCallable(0, service))
                .subscribeOn(Schedulers.io())
        }
    }
}
