/*
 * Applies a download event to the list state. It resolves the download status of the event's item,
 * then puts that status into the matching publication items.
 */
package app.publications.category

import app.items.PublicationItem
import kotlinx.coroutines.flow.update
import app.reader.toolbar.DownloadEvent

class DownloadEventUpdater(private val viewModel: PublicationsCategoryViewModel) {
    suspend operator fun invoke(event: DownloadEvent) {
        val itemCid = event.item.cid
        // The status is resolved once, outside update, so the update lambda does no lookup if it
        // has to run again.
        val downloadStatus = viewModel.libraryHelper.resolveStatus(
            itemCid,
            event.item.issueDate
        )
        viewModel.mutableViewStateFlow.update { currentState ->
            currentState.copy(
                items = currentState.items.map { item ->
                    val publicationItem = item as? PublicationItem
                    // An item matches only if it is a PublicationItem with the same cid and a
                    // latestIssueDate equal to the event's issueDate. Other issues of the same cid
                    // stay unchanged.
                    if (publicationItem != null && publicationItem.cid == event.item.cid && publicationItem.latestIssueDate == event.item.issueDate) {
                        publicationItem.withDownloadState(downloadStatus)
                    } else {
                        item
                    }
                }
            )
        }
    }
}
