package app.publications.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import app.catalog.CatalogListItem
import app.catalog.CatalogLoadingItem
import app.download.state.DownloadState
import app.items.CategoryButtonItem
import app.items.NamedAuthorItem
import app.items.PublicationCategorySectionItem
import app.items.PublicationItem
import app.paging.PagingState
import app.settings.CatalogSettings
import com.evsanor.pressreader.android.hc.R
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

/**
 * One cell of a PublicationCategorySection row, by item kind: a publication (cover, title, latest
 * issue date and its download state; the download control calls onCategoryClick), a category button,
 * a book author, or a loading placeholder. Clicking a cell calls onItemClick.
 */
@Composable
fun CatalogItemCard(
    item: CatalogListItem,
    getOrCreatePublicationDownloadState: (String, Date) -> StateFlow<DownloadState?>,
    showEmpty: Boolean,
    onCategoryClicked: (PublicationCategoryEntity) -> Unit,
    onItemClick: () -> Unit,
    onCategoryClick: () -> Unit,
) {
    when (item) {
        is PublicationItem -> {
            // The item's own state is shown until the issue's download state is known.
            val date = item.latestIssueDate
            val downloadState = if (date != null) {
                getOrCreatePublicationDownloadState(item.cid, date).collectAsState().value
            } else null
            PublicationItem(
                imageUrl = item.imageUrl,
                title = item.displayName ?: item.name,
                subtitle = item.latestIssueDateFormatted,
                downloadState = downloadState ?: item.downloadState,
                onPublicationClicked = onItemClick,
                onDownloadClicked = onCategoryClick,
            )
        }
        is CategoryButtonItem -> CategoryButton(item = item, onCategoryClicked = { onItemClick() })
        is NamedAuthorItem -> Column(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.publications_publication_cell_width))
                .clickable { onItemClick() }
        ) {
            Text(text = item.name, color = MaterialTheme.colorScheme.onSurface, maxLines = 2)
            Text(text = item.author, color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
        }
        is CatalogLoadingItem -> LoadingItem()
        else -> Unit
    }
}

/**
 * The trailing cell of a PublicationCategorySection row: a progress cell while the section loads,
 * a retry cell after a failed load (retry asks for the section again from the current list size),
 * nothing otherwise.
 */
@Composable
fun CatalogLoadingItemDecoration(
    items: State<List<CatalogListItem>>,
    config: CatalogSettings,
    showEmpty: Boolean,
    loadState: State<PagingState>,
    onCategoryClick: (PublicationCategoryType, Int) -> Unit,
    categoryHandler: PublicationCategorySectionItem,
) {
    val state = loadState.value
    when {
        state.isLoading -> LoadingItem()
        state.isError -> ErrorItem(onRetryClick = { onCategoryClick(categoryHandler.type, items.value.size) })
        else -> Unit
    }
}
