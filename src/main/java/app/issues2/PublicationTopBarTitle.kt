package app.issues2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

/** Title of the publication screen's large top bar: the masthead, with the follow button while the bar is expanded. */
@Composable
fun PublicationTopBarTitle(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
    isTopBarExpanded: Boolean,
) {
    PublicationDetailsContent(uiState, onAction, rememberUpdatedState(isTopBarExpanded))
}
