package app.publications.category

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.catalog.CatalogListItem
import app.download.state.DownloadState
import app.items.NamedAuthorItem
import app.items.PublicationItem
import catalog3.CatalogTopLevelFilterItem
import app.publications.ui.PublicationItem as PublicationItemView

/**
 * One cell of the category grid: a publication with its cover, names and download control, or a
 * book (no cover, no download). The cell is drawn the same under every selected filter.
 */
@Composable
fun CategoryItem(
    scope: LazyGridItemScope,
    item: CatalogListItem,
    onDownloadClicked: () -> Unit,
    onItemClicked: () -> Unit,
    selectedFilter: CatalogTopLevelFilterItem?,
) {
    when (item) {
        is PublicationItem -> PublicationItemView(
            imageUrl = item.imageUrl,
            title = item.name,
            subtitle = item.displayName,
            downloadState = item.downloadState,
            onPublicationClicked = onItemClicked,
            onDownloadClicked = onDownloadClicked,
        )
        is NamedAuthorItem -> PublicationItemView(
            imageUrl = null,
            title = item.name,
            subtitle = item.author,
            downloadState = DownloadState.NoneState.instance,
            onPublicationClicked = onItemClicked,
        )
        else -> {}
    }
}
