/*
 * Shows a category filter's items over a dismissable backdrop in one of two layouts, chosen once
 * from isTablet(). On tablets it is a fixed-size panel offset from an anchor point; otherwise it
 * is a full-screen panel topped by a toolbar with a close button. filterItem draws each row and
 * reports taps through onFilterChange. Tapping the backdrop or the close icon calls onDismiss. The
 * spacing between rows depends on whether the filter is top-level.
 */
package app.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import catalog3.CatalogTopLevelFilterItem
import catalog3.CategoryItem
import com.evsanor.pressreader.android.hc.R
import modifiers.conditional
import theme.LocalAppColors
import app.theme.LocalAppDimensions
import utils.isTablet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilterPopup(
    filter: CatalogTopLevelFilterItem,
    offset: Offset,
    modifier: Modifier = Modifier,
    onFilterChange: (CategoryItem) -> Unit,
    onDismiss: () -> Unit
) {
    val topLevelFilter = filter
    val popupOffset = offset
    val onFilterClicked = onFilterChange
    val onClose = onDismiss
    // true: a fixed-size popup placed below the anchor; false: full screen with a toolbar
    val popupVisible =
        remember { mutableStateOf(isTablet()) }

    // The full-screen Box is the backdrop, and a tap on it dismisses the popup.
    Box(modifier = modifier
        .fillMaxSize()
        .clickable { onClose() }) {

        // Holds the filter button's height, which pushes the tablet panel down below the anchor.
        val dp8 = dimensionResource(R.dimen.publication_filter_button_height)
        val popupHeight = dimensionResource(R.dimen.publication_filter_popup_height)
        val popupWidth = dimensionResource(R.dimen.publication_filter_popup_width)

        // Phone mode fills the screen. Tablet mode sizes the panel from dimension resources and
        // places it at the anchor plus the button height.
        Column(modifier = modifier
            .conditional(!popupVisible.value, ModifierPaddingLambda)
            .conditional(popupVisible.value) { size(popupWidth, popupHeight) }
            .conditional(popupVisible.value) { offset(OffsetLambda(dp8, popupOffset)) }
            .background(MaterialTheme.colorScheme.secondary)) {

            if (!popupVisible.value) {

                TopAppBar( // toolbar
                    title = { Text(topLevelFilter.title, style = MaterialTheme.typography.titleLarge) },
                    navigationIcon = {
                        IconButton(onClick = remember(onClose) { CloseActionAdapter(onClose) }) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = LocalAppColors.current.border,
                        titleContentColor = MaterialTheme.colorScheme.onSecondary
                    )
                )

                HorizontalDivider( // divider
                    modifier = Modifier.height(12.dp),
                )
            }
            LazyColumn( // filter items
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = if (!topLevelFilter.isTopLevel) {
                    // Nested filters use the secondary spacing, and top-level filters use the main
                    // spacing.
                    Arrangement.spacedBy(LocalAppDimensions.current.secondarySpacing)
                } else {
                    Arrangement.spacedBy(LocalAppDimensions.current.spacing)
                }
            ) {
                // Rows are keyed by item id, so ids must be unique within the list, because
                // duplicate keys make LazyColumn throw.
                items(
                    items = topLevelFilter.items,
                    key = FilterTitleSelector
                ) { item ->
                    filterItem(item, onFilterClicked)
                }
            }
        }
    }
}
