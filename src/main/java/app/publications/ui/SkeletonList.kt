/*
 * Shows a horizontal row of skeleton placeholders with 8 dp gaps between them and at both ends.
 */
package app.publications.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SkeletonList(size: Int, modifier: Modifier = Modifier, verticalArrangementFillSize: Boolean = false){
    Row(
        modifier = modifier.fillMaxWidth(1f)
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        // Size 3 yields spacer, item, spacer, item, spacer, item, spacer, which is four gaps; a
        // size of 0 or less leaves a single 8 dp spacer.
        for (index in 0 until size) {
            SkeletonItem(verticalArrangementFillSize = verticalArrangementFillSize)
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
