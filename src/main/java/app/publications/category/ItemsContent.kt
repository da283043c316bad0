package app.publications.category

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import app.catalog.CatalogListItem
import app.items.NamedAuthorItem
import app.items.PublicationItem
import app.download.state.DownloadState
import app.publications.ui.PublicationItem as PublicationItemView

@Composable
fun ItemsContent(
    items: List<CatalogListItem>,
    onAction: (CategoryEvent) -> Unit,
    state: CategoryViewState
) {
    LazyColumn {
        // Rows are keyed by itemId, so ids must be unique within the list or LazyColumn throws.
        items(items, key = { it.itemId }) { item ->
            when (item) {
                is PublicationItem -> {

                    // The lambda in the argument list opens the publication; the trailing lambda
                    // handles the download click.
                    PublicationItemView(
                        item.cid,
                        item.name,
                        item.displayName,
                        item.downloadState,
                        {
                            onAction(
                                CategoryEvent.OnPublicationOpen(
                                    item.cid,
                                    item.latestIssueDate,
                                    state.categoryEntity
                                )
                            )
                        },
                    ) {
                        onAction(
                            CategoryEvent.OnPublicationDownloadClick(
                                item.cid,
                                item.latestIssueDate,
                                item.itemId,
                                item.type
                            )
                        )
                    }

                }

                is NamedAuthorItem -> {

                    // Books reuse the publication row with no download state and an empty download
                    // handler.
                    PublicationItemView(
                        item.name,
                        item.author,
                        item.description,
                        DownloadState.NoneState,
                        {
                            onAction(CategoryEvent.OnBookOpen(item.itemId, state.categoryEntity))
                        },
                    ) {
                        // no action
                    }
                }

                else -> {}
            }
        }
    }
}
