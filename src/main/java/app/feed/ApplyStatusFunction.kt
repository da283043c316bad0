/*
 * Hands a fetched status to the shared controller's saveStatus; getInstance throws if no instance
 * is set.
 */
package app.feed

object ApplyStatusFunction : (OnboardingStatus) -> Unit {
    override fun invoke(status: OnboardingStatus) {
        OnboardingStatusController.ControllerAccessor.getInstance().saveStatus(status)
    }
}
