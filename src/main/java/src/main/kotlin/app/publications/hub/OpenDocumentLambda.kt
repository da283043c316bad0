/*
 * Fetches the featured item for one document id and asks the hub view model to open it.
 */
package app.publications.hub

import app.content.ContentState
import app.flow.collectEach

class OpenDocumentLambda(
    private val viewModel: PublicationsHubViewModel,
    private val docId: Int,
) {
    suspend operator fun invoke() {
        viewModel.featuredContentRepository.getFeaturedItem(docId).collectEach { result ->
            val doc = (result as Result<*>).getOrNull() as ContentState.Document? ?: return@collectEach
            viewModel.sendAction(PublicationsHubViewModel.HubAction.OpenDocument(doc))
        }
    }
}
