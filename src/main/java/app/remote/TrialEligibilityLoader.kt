/*
 * Fetches trial eligibility for a service as a Single: the response JSON is parsed with Gson into
 * TrialEligibilityResponse, stored on the service and emitted.
 */
package app.remote

import app.adapters.RxFunction as ResultMapper
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest as DqRequest

class TrialEligibilityLoader(val serviceManager: ServiceManager) {
    companion object {
        @JvmStatic
        fun loadTrialEligibility(service: Service?): Single<*> {
            val getEligibilityRequest = DqRequest(service, "subscriptions/trial/eligibility").execute()
            // Errors signalled by the request Single or by this mapping are replaced with a new
            // default TrialEligibilityResponse.
            return SingleMap(getEligibilityRequest, ResultMapper(2) { jsonElement: JsonElement ->
                val trialEligibility = Gson().fromJson(jsonElement, TrialEligibilityResponse::class.java)
                // With a null service, the response is still emitted but not stored.
                service?.trialEligibility = trialEligibility
                return@ResultMapper trialEligibility
            }).onErrorReturnItem(TrialEligibilityResponse())
        }
    }
}
