/*
 * Invoking this action calls the fragment's view model retry.
 */
package app.onboarding2

class ReloadAction(fragment: OnboardingFragment) : () -> Unit {
    private val fragment = fragment

    override operator fun invoke() {
        fragment.viewModel.retry()
    }
}
