/*
 * Shows each non-null error event against the fragment's activity; null events are ignored.
 */
package app.onboarding2

import app.access.ErrorEvent
import app.access.show

class DialogObserver(val fragment: OnboardingFragment) : (ErrorEvent?) -> Unit {
    override fun invoke(event: ErrorEvent?) {
        if (event != null) {
            event.show(fragment.activity)
        }
    }
}
