/*
 * Toggles the issue's favorite through the repository, then updates the shared UI state.
 */
package publicationdetails

import kotlinx.coroutines.flow.update

class FollowToggleCoroutine(private val viewModel: PublicationDetailsViewModel, val follow: Boolean) {
    suspend operator fun invoke() {
        val cid = viewModel.issueCid()
        // follow is the prior state: false adds the favorite, true removes it.
        val isSuccess = if(!follow) {
            viewModel.issueHolder.repository.addFavorite(cid)

        } else {
            viewModel.issueHolder.repository.removeFavorite(cid)
        }
        // Restore the previous following state when the request failed
        if(!isSuccess) {
            viewModel.uiState.update { it.copy(isFollowing = follow) }
        }
        // Runs on success and failure alike.
        viewModel.uiState.update { it.copy(isActionRunning = false) }
    }
}
