/*
 * Lays out the publication details as two panes under a plain top bar, which shows the title in
 * its non-expanded form and an up button. The left pane stacks the thumbnail card over the order
 * panel, and the right pane is a fixed-width single-column grid filled by SecondaryGridBuilder.
 * Every value shown is read from uiState. Every user action reaches onAction as an Event through
 * small handler objects, each remembered per onAction.
 */
package app.issues2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

/**
 * The opt-in is required because TopAppBar and TopAppBarDefaults are experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showHeaderCard(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    // The bar gets a fixed 4.dp shadow and the same background color in its normal and scrolled
    // states. No scroll behavior is passed, so it neither collapses nor changes color.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        topBar = {
            TopAppBar(
                title = { PublicationTopBarTitle(uiState, onAction, false) },
                modifier = Modifier.shadow(4.dp),
                navigationIcon = { NavigateUpContent(onAction) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                    scrolledContainerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { padding ->
        Row(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Row measures the 220.dp grid first and gives this weighted column all of the
            // remaining width. For example, a 900.dp row leaves 680.dp, or 616.dp inside the 32.dp
            // padding. In the order panel below, the subscribe switch sends SubscriptionToggle
            // whatever its new checked value is, and isInfoVisible is always true.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(32.dp)
            ) {
                // Because it is weighted, the thumbnail takes whatever height issueOrderPanel
                // leaves in the column. Its URL, title and sponsor are all null while
                // uiState.issueInfoItem is null.
                ThumbnailCard(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    thumbnailUrl = uiState.issueInfoItem?.thumbnailUrl,
                    title = uiState.issueInfoItem?.newspaper?.name,
                    sponsor = uiState.issueInfoItem?.countryLanguageTitle,
                    onThumbnailClick = remember(onAction) { EnableFlagHandlerAlt(onAction) }
                )
                // Each handler is remembered per onAction and stays the same instance across
                // recompositions. The supplements switch has no event, so its slot is a no-op.
                issueOrderPanel(
                    modifier = Modifier.padding(top = 32.dp),
                    onDateSelected = remember(onAction) { DateChangeHandler(onAction) },
                    onSubscribeChecked = remember(onAction) { ToggleChangeHandler(onAction) },
                    onSupplementsChecked = {},
                    onProgressClick = remember(onAction) { EmitDefaultEventAction(onAction) },
                    onOrderClick = remember(onAction) { EmitDisplayEventAction(onAction) },
                    onInfoClick = remember(onAction) { DismissEventInvoker(onAction) },
                    onPaymentOptionsClick = remember(onAction) { ShowEventInvoker(onAction) },
                    calendarItems = uiState.calendarItems,
                    currentIssue = uiState.currentIssue,
                    orderButtonType = uiState.orderButtonText,
                    isLoaded = uiState.isOrderButtonVisible,
                    isOrderButtonEnabled = uiState.isOrderButtonEnabled,
                    isPurchaseOptionsVisible = uiState.isAllPaymentOptionsVisible,
                    isSubscriptionsChecked = uiState.isSubscriptionsChecked,
                    isSupplementsVisible = uiState.isSupplementVisible,
                    isSupplementsChecked = uiState.isSupplementChecked,
                    isSupplementsEnabled = uiState.isSupplementEnabled,
                    downloadState = uiState.issueDownloadState,
                    isInfoVisible = true
                )
            }
            // One fixed column, 220.dp wide with 16.dp content padding, gives each item 188.dp of
            // width (220 − 2×16). The horizontal spacing has no effect with a single column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier.width(220.dp),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // A new SecondaryGridBuilder is built from the current state and applied to this
                // LazyGridScope, where it adds the grid's items.
                SecondaryGridBuilder(uiState, onAction)(this)
            }
        }
    }
}
