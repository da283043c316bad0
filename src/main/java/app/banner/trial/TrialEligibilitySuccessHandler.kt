/*
 * Handles a successful trial-eligibility load: while the request's service is still active, the
 * response is wrapped as a success of the loading value, pushed to the store and passed to the
 * callback.
 */
package app.banner.trial

import app.access.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import app.reader.trial.Flag
import io.reactivex.subjects.BehaviorSubject

class TrialEligibilitySuccessHandler(private val service: Service, private val banner: PremiumTrialBanner, private val loading: Resource.Loading<TrialEligibilityResponse>, private val store: BehaviorSubject<Resource<TrialEligibilityResponse>>, private val callback: ((Resource<out Flag>) -> Unit)?) : Function1<TrialEligibilityResponse?, Unit> {
    override fun invoke(it: TrialEligibilityResponse?) {
        if (this.service == AppContainer.instance().pressReaderCore.activeService) {
            // Assumes a non-null response.
            val successResult = Resource.success(this.loading, it!!)
            this.store.onNext(successResult)
            this.callback?.invoke(successResult)
        }
    }
}
