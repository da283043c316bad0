package app.issues2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import publicationdetails.Event

/**
 * A RowScope extension, so it can only be called from a Row-scoped slot.
 */
@Composable
private fun RowScope.LargeTopBarTitle(onAction: (Event) -> Unit,) {
    IconButton(onClick = { onAction(Event.Listen) }) {

    }
}
