package app.publications.ui

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One placeholder publication cell of a skeleton row; with verticalArrangementFillSize it takes the
 * row's whole height.
 */
@Composable
fun SkeletonItem(verticalArrangementFillSize: Boolean = false) {
    renderCellFrame(modifier = if (verticalArrangementFillSize) Modifier.fillMaxHeight() else Modifier)
}
