/*
 * Turns a search Resource into one holding a SearchResultVM for the publications list. It may
 * collect featured documents from the featured-content repository, converts the result's
 * newspapers to hub items through the list view model and appends the featured items after them.
 * Countries and the hide-filters flag also depend on the view model's filter and the current
 * service.
 */
package app.publications.hub

import app.access.Resource
import app.billing.tasks.ServiceHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.toFeaturedDocument

class SearchResultMapper(
    private val viewModel: PublicationsListViewModel
) : Function1<Resource<PublicationsSearchResult>?, Any?> {
    override fun invoke(event2: Resource<PublicationsSearchResult>?): Any? {
        val newspapers = mutableListOf<HubItemView<*>>()
        val filter = viewModel.searchRepository.filter

        // Featured documents are added only for a FeaturedByHotSpot filter with no hot spot, country,
        // title, language or region set.
        if (filter.type == NewspaperFilter.Mode.FeaturedByHotSpot
            && filter.hotSpotId == null
            && filter.country == null
            && filter.title == null
            && filter.language == null
            && filter.region == null)
        {
            // Each featured publication becomes a featured document, is wrapped in a hub item and
            // then in a view item.
            val eventName = viewModel.featuredContentRepository
                .getFeaturedPublications()
                .map { it.toFeaturedDocument() }
                .map { HubItem.FeaturedDocumentItem(it) }
                .map {
                    HubItemView.FeaturedContentDocument(it)
                }

            newspapers.addAll(eventName)
        }
        // State stays null when the resource carries no data, and the mapped resource then holds
        // null.
        var state: SearchResultVM? = null
        val result: PublicationsSearchResult? = event2?.data
        if (result != null) {
            // An applied country replaces the result's countries with that single entry.
            val countries = viewModel.filter?.country?.let { listOf(it) }
            val currentService: Service? = ServiceHolder.getService()
            // Only an explicit true counts; a null service gives false.
            val isCobrandedToShowFeatured: Boolean =
                true == currentService?.isDalraVanAndHasAccess
            // Featured items come after the search newspapers; hideFilters needs both a
            // FeaturedByHotSpot result filter and a DalraVan service with access.
            state = SearchResultVM(
                filter = result.filter,
                newspapers = viewModel.run { result.newspapers.toHubItems() } + newspapers,
                countries = countries ?: result.countries,
                categories = result.categories,
                languages = result.languages,
                regions = result.regions,
                customCategories = result.customCategories,
                hideFilters = (result.filter.type == NewspaperFilter.Mode.FeaturedByHotSpot) && isCobrandedToShowFeatured
            )
        }

        // A null event raises NullPointerException from !!; otherwise state is passed to the
        // resource's own map.
        return event2!!.map(state)
    }
}
