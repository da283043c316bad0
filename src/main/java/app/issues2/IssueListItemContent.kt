/*
 * Builds one full-width cell of a lazy grid from a single PublicationDetailsUiState: a cover card,
 * an optional title, the order panel and a fading section title. Every user action becomes an
 * Event handed to onIssueClick. The coroutine scope and grid state go only to the date handler.
 * The content is reached through an invoke extension on LazyGridItemScope, so it runs inside a
 * grid item block.
 */
package app.issues2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

class IssueListItemContent(
    private val state: PublicationDetailsUiState,
    private val onIssueClick: (Event) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val lazyGridState: LazyGridState
) {
    /**
     * Called with a grid item scope as receiver. State is read from the constructor value, so
     * showing newer state needs a new instance.
     */
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // A null issueInfoItem makes thumbnailUrl and broughtBy null. The card is still drawn with
        // those nulls, while the title below is skipped.
        val issue = state.issueInfoItem
        val thumbnailUrl = issue?.thumbnailUrl
        val broughtBy = issue?.sponsor?.broughtBy

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ThumbnailCard(
                modifier = Modifier.width(200.dp).height(300.dp),
                thumbnailUrl = thumbnailUrl,
                sponsor = broughtBy
            ) {
                // This is the same event the title's click sends, so both targets behave alike;
                // change them together.
                onIssueClick(Event.IssueDownload(action = 2, openOnReady = true))
            }

            // The title is shown, and clickable, only when countryLanguageTitle is non-null. The
            // ripple is bounded to the text.
            issue?.countryLanguageTitle?.let { title ->
                Text(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .clickable(
                            indication = ripple(bounded = true),
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = { onIssueClick(Event.IssueDownload(action = 2, openOnReady = true)) }
                        ),
                    text = title,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body1
                )
            }

            // The order panel below gets a no-op supplements handler, and isLoaded is fed from
            // isOrderButtonVisible.
            Spacer(modifier = Modifier.height(16.dp))

            // The remembered actions are keyed on onIssueClick, so issueOrderPanel keeps the same
            // instances until the callback changes. DateSelectedHandler is built again on every
            // recomposition.
            issueOrderPanel(
                onDateSelected = DateSelectedHandler(onIssueClick, coroutineScope, lazyGridState),
                onSupplementsChecked = NoOpBooleanConsumer,
                onProgressClick = remember(onIssueClick) { EmitDefaultEventAction(onIssueClick) },
                onPaymentOptionsClick = remember(onIssueClick) { ShowEventInvoker(onIssueClick) },
                onOrderClick = remember(onIssueClick) { EmitDisplayEventAction(onIssueClick) },
                onSubscribeChecked = remember(onIssueClick) { ToggleChangeHandler(onIssueClick) },
                isPurchaseOptionsVisible = state.isAllPaymentOptionsVisible,
                calendarItems = state.calendarItems,
                currentIssue = state.currentIssue,
                orderButtonType = state.orderButtonText,
                isLoaded = state.isOrderButtonVisible,
                isOrderButtonEnabled = state.isOrderButtonEnabled,
                isSubscriptionsChecked = state.isSubscriptionsChecked,
                isSupplementsChecked = state.isSupplementChecked,
                isSupplementsEnabled = state.isSupplementEnabled,
                isSupplementsVisible = state.isSupplementVisible,
                downloadState = state.issueDownloadState
            )

            // Only emptiness matters here: one or more latest issues fade the title in, and an
            // empty list fades it out.
            val latestIssuesVisible = state.latestIssues.isNotEmpty()

            AnimatedVisibility(
                visible = latestIssuesVisible,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // The lambda receives this AnimatedVisibilityScope and is shown only while the
                // fade above makes it visible.
                IssueListContentHolder.OtherIssuesTitleLambda(this)
            }

        }
    }
}
