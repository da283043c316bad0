/*
 * Holds one reusable composable lambda drawing the filled close icon, for passing into icon slots.
 */
package app.filter

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

internal object CommonIcons {
    val CloseIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Back")
    }
}
