/*
 * Draws a full-width masthead from the newspaper's colour image, white image and name, and
 * overlays a follow button at its right edge when following is enabled. Tapping the button sends
 * Event.FollowToggle through onAction.
 */
package app.issues2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

@Composable
fun ArticleContent(state: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()) {
        // Each value is read through safe calls, so a missing issueInfoItem, newspaper or details
        // gives null to renderMasthead instead of throwing.
        val newspaperDetails = state.issueInfoItem?.newspaper?.details?.colorImage
        val colorImage = newspaperDetails
        val whiteImage = state.issueInfoItem?.newspaper?.details?.whiteImage
        val title = state.issueInfoItem?.newspaper?.name
        renderMasthead(
            modifier = Modifier.fillMaxWidth(),
            colorImage = colorImage,
            whiteImage = whiteImage,
            title = title
        )

        if (state.isFollowingEnabled) {
            // Keying remember on onAction keeps the same OpenIssueAction instance across
            // recompositions until the callback itself changes.
            FollowButton(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp),
                following = state.isFollowing,
                onClick = remember(onAction) { OpenIssueAction(onAction) }
            )
        }
    }
}
