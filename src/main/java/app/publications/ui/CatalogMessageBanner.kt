/*
 * Draws a full-width strip in the theme's inverse colors with small rounded corners, the text
 * padded 12 dp on every side; callers place it through modifier.
 */
package app.publications.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A message strip over the catalog list; nothing is drawn while there is no message. */
@Composable
fun CatalogMessageBanner(modifier: Modifier = Modifier, message: String?) {
    // A null and an empty message both draw nothing, so callers can pass their message straight
    // through.
    if (message.isNullOrEmpty()) return
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.inverseSurface,
        contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        shape = MaterialTheme.shapes.small,
    ) {
        Text(text = message, modifier = Modifier.padding(12.dp))
    }
}
