package app.issues2

import androidx.compose.runtime.Composable
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

/** Full-width first cell of the issue grid: the publication's masthead and follow button. */
@Composable
fun PublicationDetailsHeader(state: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    ArticleContent(state, onAction)
}
