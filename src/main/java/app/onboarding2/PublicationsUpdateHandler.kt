/*
 * Applies a changed publication's selection to both the publications list and the publications
 * search list, keeping the two in step. Null updates are ignored.
 */
package app.onboarding2

import app.discovery.DiscoveryType
import app.model3.Publication2

class PublicationsUpdateHandler(fragment: OnboardingFragment) : (Publication2?) -> Unit {
    private val fragment = fragment

    override operator fun invoke(updatedItem: Publication2?) {
        if (null == updatedItem) {
            return
        }
        fragment.updateItemSelection(updatedItem, DiscoveryType.Publications)
        fragment.updateItemSelection(updatedItem, DiscoveryType.PublicationsSearch)
    }
}
