/*
 * Pairs an eligibility flag and a premium-availability flag into a UserTrialEligibility, acting as
 * a two-argument combiner.
 */
package app.trial

class EligibilityPairCombiner : (Boolean, Boolean) -> UserTrialEligibility {
    override fun invoke(isEligible: Boolean, isPremiumAvailable: Boolean): UserTrialEligibility {
        return UserTrialEligibility(isEligible, isPremiumAvailable)
    }
    companion object {
        @JvmField
        val INSTANCE = EligibilityPairCombiner()
    }
}
