/*
 * Handles a failed trial-eligibility load: if the request's service is still the active one, an
 * error built from the loading value goes into the store and to the callback.
 */
package app.banner.trial

import app.access.Resource
import app.di4.AppContainer
import app.reader.trial.Flag
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.subjects.BehaviorSubject

class TrialEligibilityErrorHandler(private val service: Service, private val banner: PremiumTrialBanner, private val loading: Resource.Loading<TrialEligibilityResponse>, private val store: BehaviorSubject<Resource<TrialEligibilityResponse>>, private val callback: ((Resource<out Flag>) -> Unit)?) : Function1<Throwable?, Unit> {
    override fun invoke(it: Throwable?) {
        // When the active service has changed, nothing is published and the callback is not
        // called; the throwable is unused.
        if (service == AppContainer.instance().pressReaderCore.activeService) {
            val error = Resource.errorFrom(loading, "", true)
            store.onNext(error)
            callback?.invoke(error)
        }
    }
}
