/*
 * Draws the publication masthead across the full width and, only when following is enabled in the
 * UI state, overlays a follow button on its right edge. The newspaper details and name come
 * through a nullable chain, so the masthead gets nulls whenever no issue info is loaded.
 */
package app.issues2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

@Composable
private fun DetailBody(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        val details = uiState.issueInfoItem?.newspaper?.details
        renderMasthead(
            modifier = Modifier.fillMaxWidth(),
            colorImage = details?.colorImage,
            whiteImage = details?.whiteImage,
            title = uiState.issueInfoItem?.newspaper?.name
        )

        // The button's state comes from isFollowing; a tap only emits FollowToggle, and the new
        // state is expected back through uiState.
        if (uiState.isFollowingEnabled) {
            // Following FAB
            FollowButton(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp),
                following = uiState.isFollowing,
                onClick = { onAction(Event.FollowToggle) }
            )
        }
    }
}
