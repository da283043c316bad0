/*
 * Applies a changed interest's selection to both the interests list and the interests search list,
 * so both show the same state. Null updates are ignored.
 */
package app.onboarding2

import app.discovery.DiscoveryType
import app.model3.Interest

class InterestsUpdateHandler(fragment: OnboardingFragment) : (Interest?) -> Unit {
    private val fragment = fragment

    override operator fun invoke(updatedItem: Interest?) {
        if (null == updatedItem) {
            return
        }
        fragment.updateItemSelection(updatedItem, DiscoveryType.Interests)
        fragment.updateItemSelection(updatedItem, DiscoveryType.InterestsSearch)
    }
}
