/*
 * Mirrors the refreshing flag onto the swipe-refresh spinner. Once refreshing is false, it asks
 * the view model to handle any deep link in the arguments, passing the localized magazines and
 * newspapers labels.
 */
package app.publications2

import com.evsanor.pressreader.android.hc.R

class RefreshStateObserver(private val fragment: PublicationsFragment) : (Boolean?) -> Unit {
    override fun invoke(isRefreshing: Boolean?) {
        fragment.swipeRefreshLayout?.setRefreshing(isRefreshing!!)
        if (isRefreshing == false) {
            fragment.viewModel.handleDeepLink(
                fragment.argumentsOrEmpty, fragment.safeContext.getString(R.string.magazines),
                fragment.safeContext.getString(R.string.newspapers)
            )
        }
    }
}
