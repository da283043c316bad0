/*
 * Adds one action to a top-bar row: a text button labelled with the listen string resource that
 * sends Event.Listen when tapped.
 */
package app.issues2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.R
import publicationdetails.Event

@Composable
fun RowScope.PublicationTopBarActions(onAction: (Event) -> Unit,) {
    IconButton(onClick = { onAction(Event.Listen) }) {
        Text(stringResource(R.string.btn_listen))
    }
}
