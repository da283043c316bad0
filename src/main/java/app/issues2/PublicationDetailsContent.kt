/*
 * Lays out the header row, with a masthead taking all leftover width and an optional follow button
 * at the end. Masthead URLs and title come from the newspaper of issueInfoItem, so a null anywhere
 * in that chain gives an empty title text.
 */
package app.issues2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState
import app.theme.LocalSpacings

@Composable
fun PublicationDetailsContent(
    publicationDetailsUiState: PublicationDetailsUiState,
    onEvent: (Event) -> Unit,
    state: State<Boolean>
) {
    Row(Modifier.fillMaxWidth()) {
        val mastheadModifier = Modifier.weight(1f)
        val issueInfoItem = publicationDetailsUiState.issueInfoItem
        Masthead(
            modifier = mastheadModifier,
            lightImageUrl = issueInfoItem?.newspaper?.details?.colorImage,
            darkImageUrl = issueInfoItem?.newspaper?.details?.whiteImage,
            title = issueInfoItem?.newspaper?.name,
        )
        // Both conditions must hold, and reading state.value here makes this row recompose when it
        // changes.
        if (publicationDetailsUiState.isFollowingEnabled && state.value) {
            val spacings = LocalSpacings.current
            // The toggle action is remembered per onEvent to keep the same callback instance
            // across recompositions.
            FollowButton(
                Modifier.padding(end = spacings.medium),
                publicationDetailsUiState.isFollowing,
                remember(onEvent) { OpenArchiveAction(onEvent) },
            )
        }
    }
}
