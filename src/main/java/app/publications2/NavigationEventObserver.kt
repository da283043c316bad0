/*
 * Observes navigation events on the publication details screen and, for a not yet handled Default
 * event, opens the onboarding dialog on the router fragment through the profile provider.
 */
package app.publications2

import app.di4.AppContainer
import app.publications.hub.ViewModelBase

class NavigationEventObserver(private val fragment: PublicationDetailsFragment) : (ViewModelBase?) -> Unit {
    override fun invoke(navEvent: ViewModelBase?) {
        navEvent?.let { event ->
            // an event is handled only once
            val unhandledEvent = if (event.value) {
                null
            } else {
                // Setting the flag before acting means any later delivery of the same event object
                // yields null and is skipped.
                event.value = true
                event
            }
            if (unhandledEvent is ViewModelBase.Default) {
                AppContainer.instance.getProfileProvider().openOnboardingDialog(fragment.requireRouterFragment())
            }
        }
    }
}
