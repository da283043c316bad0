/*
 * Reacts to a trial eligibility response by opening the trial flow for the host fragment. It
 * replaces any earlier presenter, and it does not read the response.
 */
package app.publications2

import app.reader.trial.TrialPresenter
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

internal class TrialEligibilityHandler(
  private val placement: String,
  private val host: PremiumTrialFragment

) : (TrialEligibilityResponse) -> Unit {

  override fun invoke(response: TrialEligibilityResponse) {
    // Only the premiumtrial-try placement, compared ignoring case, acts; any other placement does
    // nothing.
    if (!"premiumtrial-details".equals(placement, true) && "premiumtrial-try".equals(placement, true)) {
      // Any earlier presenter is disposed and cleared before the new one starts.
      host.trialPresenter?.let { previous ->
        previous.dispose()
        host.trialPresenter = null
      }
      val presenter = TrialPresenter(host.activity)
      // Fails when the view model has not been initialized yet
      host.viewModel
      presenter.openTrialOrRouter()
      host.trialPresenter = presenter
    }
  }
}
