/*
 * Reacts to a Boolean toggle by rebuilding the newspaper filter items from FilterCache. The new
 * items are saved on the view model as a successful filtersResult, and a copy of the current
 * FilterData carrying them is pushed into uiStateLiveData.
 */
package app.publications.hub

import app.access.Resource
import app.banner.FilterCache

// Handles filter selection changes, updating the displayed filter list.
class FilterChangeHandler(private val viewModel: PublicationsHubViewModel) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        // Nothing happens until the filters have loaded.
        val filters = viewModel.filtersResult.data ?: return

        // hasPremiumServices is only ever set to true here, never cleared, and it feeds the item
        // lookup below.
        if (viewModel.featureFlags.isSearchCarouselEnabled()) {
            val notificationManager = viewModel.featureFlags.notificationPermissionUseCase
            if (notificationManager.isCarouselEnabled()) {
                viewModel.hasPremiumServices = true
            }
        }

        val newspaperFilter = filters.newspaperFilter
        val cache = FilterCache.getInstance()
        cache.invalidate(newspaperFilter)

        val filterItems = FilterCache.getInstance().getFilterItems(newspaperFilter, viewModel.hasPremiumServices, enabled)
        // An empty result leaves both the old filters and the UI state untouched.
        if (filterItems.isEmpty()) {
            return
        }

        val refreshedFilters = PublicationsHubViewModel.LocalStoreFilters(newspaperFilter, filterItems)
        viewModel.filtersResult = Resource.Success(refreshedFilters, false)

        val liveData = viewModel.uiStateLiveData
        val filterData = liveData.value ?: return
        liveData.value = HubFilterSource.FilterData(
            filterData.categories,
            filterData.countries,
            filterData.languages,
            filterData.regions,
            filterItems
        )
    }
}
