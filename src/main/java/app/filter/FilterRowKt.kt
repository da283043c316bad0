/*
 * Lays out a section's filters as a horizontally scrolling row with 8dp gaps, rendering each one
 * through PublicationFilterItem with the shared click callback.
 */
package app.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppDimensions
import androidx.compose.ui.geometry.Offset
import catalog3.CatalogFilterSectionItem
import catalog3.CatalogTopLevelFilterItem

@Composable
fun FilterRow(
    filterItem: CatalogFilterSectionItem,
    onFilterClicked: (CatalogTopLevelFilterItem, Offset) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = LocalAppDimensions.current.horizontalPadding),
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val items = filterItem.filters
        // With key null, items are keyed by position, so list state follows the index. The content
        // type runs each item through ReturnNullLambda, which returns null for every item, so all
        // items report the same type.
        items(
            count = items.size,
            key = null,
            contentType = ItemAtIndexLambda(items, ReturnNullLambda)
        ) { index ->
            PublicationFilterItem(items[index], onFilterClicked)
        }
    }
}
