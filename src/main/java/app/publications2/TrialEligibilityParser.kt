package app.publications2

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.google.gson.Gson
import com.google.gson.JsonElement

/** Reads the server's answer on trial eligibility (subscriptions/trial/eligibility). */
object TrialEligibilityParser {
    /** Like TrialEligibilityLoader, the answer is stored on the service when there is one. */
    fun parse(service: Service?, json: JsonElement): TrialEligibilityResponse {
        val response = Gson().fromJson(json, TrialEligibilityResponse::class.java)
        service?.trialEligibility = response
        return response
    }
}
