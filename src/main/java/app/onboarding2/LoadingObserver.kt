/*
 * Passes each non-null loading flag to the fragment's continue-button state, always with true as
 * the second argument.
 */
package app.onboarding2

class LoadingObserver(val fragment: OnboardingFragment) : (Boolean?) -> Unit {
    override fun invoke(loading: Boolean?) {
        if (loading != null) {
            fragment.setContinueButtonState(loading, true)
        }
    }
}
