/*
 * A grid item that lays out the issue ordering panel above an "other issues" heading. It maps
 * fields of PublicationDetailsUiState to the panel's inputs and turns each panel callback into an
 * Event sent to onItemClick. Callback adapters are remembered against onItemClick so they keep
 * their identity across recompositions.
 */
package app.issues2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

internal class IssueListItem(
    val state: PublicationDetailsUiState,
    val onItemClick: (Event) -> Unit
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each remember is keyed on onItemClick, so a new adapter is built only when a
            // different callback instance arrives; otherwise the panel receives the same lambdas
            // as before. Info clicks send Event.Listen, and payment-options clicks send
            // IssueDownload with action 2 and openOnReady true. isLoaded takes
            // isOrderButtonVisible, and isInfoVisible is fixed at true. onSupplementsChecked is
            // passed as is, without a remember wrapper.
            issueOrderPanel(
                onDateSelected = remember(onItemClick) { DateChangeHandlerAlt(onItemClick) },
                onSubscribeChecked = remember(onItemClick) { ToggleChangeHandlerAlt(onItemClick) },
                onSupplementsChecked = NoOpBooleanConsumerAlt,
                onProgressClick = remember(onItemClick) { EmitDefaultEventActionAlt(onItemClick) },
                onOrderClick = remember(onItemClick) { EmitDisplayEventActionAlt(onItemClick) },
                onInfoClick = remember(onItemClick) { DismissEventInvoker(onItemClick) },
                onPaymentOptionsClick = remember(onItemClick) { ShowTrueEventInvoker(onItemClick) },
                calendarItems = state.calendarItems,
                currentIssue = state.currentIssue,
                orderButtonType = state.orderButtonText,
                isLoaded = state.isOrderButtonVisible,
                isOrderButtonEnabled = state.isOrderButtonEnabled,
                isPurchaseOptionsVisible = state.isAllPaymentOptionsVisible,
                isSubscriptionsChecked = state.isSubscriptionsChecked,
                isSupplementsVisible = state.isSupplementVisible,
                isSupplementsChecked = state.isSupplementChecked,
                isSupplementsEnabled = state.isSupplementEnabled,
                downloadState = state.issueDownloadState,
                isInfoVisible = true
            )

            // Inside Column this call resolves to the ColumnScope overload. The heading fades in
            // only while latestIssues is non-empty.
            AnimatedVisibility(
                visible = state.latestIssues.isNotEmpty(),
                enter = fadeIn(),
                exit = fadeOut(),
                content = ToolbarContentHolder.OtherIssuesLambda
            )
        }
    }
}
