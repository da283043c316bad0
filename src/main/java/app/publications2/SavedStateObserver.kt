/*
 * Fills the subscribed state only while it is still null, setting it to whether location
 * permission should be requested.
 */
package app.publications2

class SavedStateObserver(private val fragment: PublicationsFragment) : (Boolean?) -> Unit {
    override fun invoke(isSubscribed: Boolean?) {
        if (null == isSubscribed) {
            fragment.viewModel.isSubscribed.value =
                fragment.shouldRequestLocationPermission()
        }
    }
}
