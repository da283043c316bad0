/*
 * Switches the fragment to the screen for a non-null discovery type, but only while the fragment
 * has a view.
 */
package app.onboarding2

import app.discovery.DiscoveryType

class FragmentStateObserver(val fragment: OnboardingFragment) : (DiscoveryType?) -> Unit {
    override fun invoke(type: DiscoveryType?) {
        if (type != null && fragment.view != null) {
            fragment.showScreen(type)
        }
    }
}
