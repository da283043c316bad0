/*
 * Returns a grid item content lambda that shows download-state content, with clicks handled by a
 * remembered DownloadClickAction built from onAction.
 */
package app.issues2

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.publications.ui.DownloadStateContent
import publicationdetails.Event

internal fun ActionItemContent(onAction: (Event) -> Unit): @Composable LazyGridItemScope.() -> Unit = {
    val onClick = remember(onAction) { DownloadClickAction(onAction) }
    DownloadStateContent(onClick = onClick)
}
