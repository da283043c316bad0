/*
 * Groups the billing manager and the trial eligibility loader used by trial checks.
 */
package app.trial

import app.remote.TrialEligibilityLoader
import io.BillingManager

class TrialEligibilityRepository(
    val billingServiceFacade: BillingManager,
    val trialEligibilityService: TrialEligibilityLoader
)
