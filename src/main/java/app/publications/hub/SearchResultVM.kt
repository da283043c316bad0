/*
 * Holds what the publications list shows after a search: the filter that produced it, view items
 * for newspapers and featured content, the filter choices and display options. Optional parts
 * default to null, offset to 0 and hideFilters to false, so callers may leave them unset.
 */
package app.publications.hub

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import catalog.Country
import catalog.Category
import catalog.Language
import app.books2.Category as BookCategory
import app.branding.DalraVanConfigurationItem

data class SearchResultVM(
    val filter: NewspaperFilter,
    val newspapers: List<HubItemView<*>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo? = null,
    val customCategories: List<Category>? = null,
    val bookCategories: List<BookCategory>? = null,
    val offset: Int = 0,
    val hideFilters: Boolean = false,
    val dalraVanConfiguration: DalraVanConfigurationItem? = null,
)
