/*
 * Declares every user event the catalog screen can raise as a sealed interface, so a `when` over
 * CatalogAction can cover all subtypes without an else branch. Each subtype carries only the
 * values needed to handle that event, and objects stand for events with no payload.
 */
package app.catalog2

import androidx.compose.ui.geometry.Offset
import catalog3.CatalogTopLevelFilterItem
import app.catalog.CatalogListItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import java.util.Date

sealed interface CatalogAction {
    data class OnCategoryClicked(val categoryEntity: PublicationCategoryEntity) : CatalogAction

    data class OnInitCategory(
        val categoryType: PublicationCategoryType
    ) : CatalogAction

    /**
     * The index travels with the category type, so handling it can tell which position within that
     * category the request is for.
     */
    data class OnLoadMore(
        val category: PublicationCategoryType,
        val index: Int
    ) : CatalogAction

    data class OnReload(
        val category: PublicationCategoryType,
        val index: Int
    ) : CatalogAction

    /**
     * The offset is passed along with the filter, matching the two fields CatalogFilterState
     * keeps.
     */
    data class OnFilterClicked(val topLevelFilter: CatalogTopLevelFilterItem, val offset: Offset) :
        CatalogAction

    data object OnFiltersClosed : CatalogAction

    data class OnPublicationClicked(
        val catalogListItem: CatalogListItem,
        val categoryType: PublicationCategoryType
    ) : CatalogAction

    data object OnSearchClicked : CatalogAction

    /**
     * Both cid and date are non-null here, unlike the nullable date in
     * NavigationAction.OnPublicationDownloadClick.
     */
    data class OnPublicationDownloadClicked(
        val cid: String,
        val date: Date
    ) : CatalogAction
}
