/*
 * Converts a publications search resource into the search result state the view shows, keeping the
 * resource's state and mapping newspapers to publication items that show dates.
 */
package app.publications.hub

import app.access.Resource
import app.publications.hub.SearchResultVM as SearchResultState
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchResultMapper2(
    private val filter: NewspaperFilter,
    private val viewModel: PublicationsSearchViewModel,
) : (Resource<PublicationsSearchResult?>) -> Resource<SearchResultState?> {
    override fun invoke(resource: Resource<PublicationsSearchResult?>): Resource<SearchResultState?> {
        val data: SearchResultState? = resource.data?.let { searchResult ->
            val searchResultCountries = if (filter.country != null) {
                listOf(filter.country!!)
            } else {
                null
            }
            // A country set on the filter overrides the result's own list: with a filter country X
            // the state lists only X, otherwise the countries the search returned.
            val countries = searchResultCountries ?: searchResult.countries
            return@let SearchResultState(
                searchResult.filter,
                viewModel.toPublicationItems(searchResult.newspapers, true),
                countries,
                searchResult.categories,
                searchResult.languages,
                searchResult.regions,
                searchResult.customCategories,
            )
        }
        // When the resource has no data, null is passed on.
        return resource.map(data)
    }
}
