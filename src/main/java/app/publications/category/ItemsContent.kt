/*
 * Renders catalog items as a lazy list, picking a row for each item type and turning taps into
 * CategoryEvent values passed to onAction. Publications and named-author entries use the same row
 * composable. Only publications get a working download handler.
 */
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
    state: CategoryUiState
) {
    LazyColumn {
        // Keys come from itemId and must be unique across the list, because Compose rejects
        // duplicate keys. Item types not matched below still get a keyed slot but emit nothing.
        items(items, key = { it.itemId }) { item ->
            when (item) {
                is PublicationItem -> {

                    // The click reads the category type from the state captured at the latest
                    // composition, so it sends null while no category is set.
                    PublicationItemView(
                        imageUrl = item.imageUrl,
                        title = item.name,
                        subtitle = item.displayName,
                        downloadState = item.downloadState,
                        onPublicationClicked = {
                            onAction(
                                CategoryEvent.OnPublicationClicked(
                                    item,
                                    state.categoryEntity?.type
                                )
                            )
                        },
                    ) {
                        // This trailing lambda is the row's download action. It sends the
                        // publication's cid and its latest issue date.
                        onAction(
                            CategoryEvent.OnPublicationDownloadClicked(
                                item.cid,
                                item.latestIssueDate
                            )
                        )
                    }

                }

                is NamedAuthorItem -> {

                    // Author entries have no image, and the NoneState download state means no
                    // download progress is shown for them.
                    PublicationItemView(
                        imageUrl = null,
                        title = item.name,
                        subtitle = item.author,
                        downloadState = DownloadState.NoneState.instance,
                        onPublicationClicked = {
                            onAction(CategoryEvent.OnPublicationClicked(item, state.categoryEntity?.type))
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
