/*
 * Reacts to the deep-link value: when it is true and the service registry's
 * DESTINATION_SCREEN_LOCAL_STORE flag is set, it clears that flag and shows the fragment created
 * for that key. On tablets the fragment is shown as a dialog, and otherwise it is added as a child
 * of the router fragment.
 */
package app.publications2

import app.access.NoOpFragmentActionB
import app.di4.AppContainer
import display.DisplayUtils

class OnboardingObserver(private val fragment: PublicationsFragment) : (Boolean?) -> Unit {
    override fun invoke(isDeepLink: Boolean?) {
        // The observed value must be non-null, because the !! throws on null.
        if (isDeepLink!! && AppContainer.instance.getServiceRegistry().getFlag("DESTINATION_SCREEN_LOCAL_STORE")) {
            fragment.safeContext
            val routerFragment = fragment.requireRouterFragment()
            // The flag is cleared before anything is shown, so later true values do nothing until
            // the flag is set again.
            AppContainer.instance.getServiceRegistry().setFlag("DESTINATION_SCREEN_LOCAL_STORE", false)
            AppContainer.instance.getProfileProvider().apply {
                val dialog = fragmentFactory.createFragment("DESTINATION_SCREEN_LOCAL_STORE")
                if (DisplayUtils.isTablet()) {
                    routerFragment?.childFragmentManager?.let {
                        dialog.show(it, "OnBoardingFinishedFragment")
                    }
                } else {
                    routerFragment?.addChildFragmentWithRandomTag(dialog, null, NoOpFragmentActionB)
                }
            }
        }
    }
}
