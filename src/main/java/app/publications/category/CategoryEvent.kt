/*
 * Events the category screen's UI sends inward: publication taps, download taps, setting the
 * current category, and the filter view's opening, choosing and closing.
 */
package app.publications.category

import catalog3.CatalogTopLevelFilterItem
import catalog3.CategoryItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import java.util.Date
import app.catalog.CatalogListItem

sealed interface CategoryEvent {
    /**
     * category is the current category's type, or null when none is set, as
     * PublicationClickHandler fills it.
     */
    data class OnPublicationClicked(
        val publicationItem: CatalogListItem,
        val category: PublicationCategoryType?
    ) : CategoryEvent

    data object OnFiltersClosed : CategoryEvent

    data class SetCurrentCategory(val category: PublicationCategoryEntity?) : CategoryEvent
    data class OnFilterCategoryClicked(val selected: CatalogTopLevelFilterItem, val filter: CategoryItem) : CategoryEvent
    /**
     * offset is a Compose Offset, the same type as CategoryUiState.filterOffset.
     */
    data class OnFilterClicked(val topLevelFilterItem: CatalogTopLevelFilterItem, val offset: androidx.compose.ui.geometry.Offset) : CategoryEvent

    data class OnPublicationDownloadClicked(val cid: String, val date: Date?) : CategoryEvent
}
