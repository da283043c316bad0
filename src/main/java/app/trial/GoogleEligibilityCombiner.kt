/*
 * Combines two eligibility checks: the result is true only when the Boolean flag and the
 * response's eligible field are both true.
 */
package app.trial

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

class GoogleEligibilityCombiner : (Boolean, TrialEligibilityResponse) -> Boolean {
    override fun invoke(isGoogleEligible: Boolean, isEligible: TrialEligibilityResponse): Boolean {
        return isGoogleEligible && isEligible.eligible
    }
    companion object {
        @JvmField
        val INSTANCE = GoogleEligibilityCombiner()
    }
}
