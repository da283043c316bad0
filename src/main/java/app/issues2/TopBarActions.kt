/*
 * A private top-bar action whose button sends NavigateBack and shows
 * ArchiveListContentHolder.ArchiveBackLambda as its content.
 */
package app.issues2

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import publicationdetails.Event

@Composable
private fun TopBarActions(onAction: (Event) -> Unit,) {
    IconButton(onClick = { onAction(Event.NavigateBack) }) {
        ArchiveListContentHolder.ArchiveBackLambda()
    }
}
