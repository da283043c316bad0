/*
 * Draws an issue ordering panel with these parts: a calendar of issue dates, an auto-download
 * switch, an optional supplements switch, and, once loaded, an order button with purchase options,
 * a download-state button and an info button. It holds no state of its own: every flag and list
 * comes in as a parameter, and each user action goes straight out through its callback. The caller
 * owns the state and must pass updated values back for the UI to change. The order button label is
 * picked from orderButtonType before layout, and a spinner replaces the whole button row until
 * isLoaded is true.
 */
package app.issues2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.download.state.DownloadState
import app.publications.ui.showDownloadState as DownloadStateButton
import app.theme.LocalPressReaderColors
import app.ui.button.PrimaryButton
import app.ui.button.SecondaryButton
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.hc.R
import issue.CurrentIssue
import java.util.Date
import publicationdetails.PublicationDetailsUiState.OrderButtonAction

/**
 * Only modifier, onInfoClick and isInfoVisible have defaults, so callers must supply every other
 * flag and callback. Left at their defaults, the info button is hidden and tapping it would do
 * nothing.
 */
@Composable
fun issueOrderPanel(modifier: Modifier = Modifier
                    , onDateSelected: (Date) -> Unit
                    , onSubscribeChecked: (Boolean) -> Unit
                    , onSupplementsChecked: (Boolean) -> Unit
                    , onProgressClick: () -> Unit
                    , onOrderClick: () -> Unit
                    , onInfoClick: () -> Unit = {}
                    , onPaymentOptionsClick: () -> Unit
                    , calendarItems: List<IssueDateInfo>
                    , currentIssue: CurrentIssue?
                    , orderButtonType: OrderButtonAction
                    , isLoaded: Boolean
                    , isOrderButtonEnabled: Boolean
                    , isPurchaseOptionsVisible: Boolean
                    , isSubscriptionsChecked: Boolean
                    , isSupplementsVisible: Boolean
                    , isSupplementsChecked: Boolean
                    , isSupplementsEnabled: Boolean
                    , downloadState: DownloadState
                    , isInfoVisible: Boolean = false ) {
    // Maps each OrderButtonAction to a string resource with no else branch, so a new case needs
    // its own entry here. For example, BuyIssue gives order_buy_this_issue.
    val buttonnameId = when(orderButtonType) {
        OrderButtonAction.Read -> R.string.menu_issue_read
        OrderButtonAction.BuyIssue -> R.string.order_buy_this_issue
        OrderButtonAction.Subscribe -> R.string.subscribe_to_read
        OrderButtonAction.PremiumRead -> R.string.menu_issue_open_with_premium
        OrderButtonAction.InstallVersion -> R.string.install_fullversion
    }

    // Centering matters mainly for the spinner, which does not fill the width the way the rows do.
    Column (modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The calendar needs both a non-empty date list and a non-null current issue. For example,
        // a list of dates with currentIssue null still hides it, and it expands or shrinks
        // vertically when this changes.
        AnimatedVisibility(
            visible = calendarItems.isNotEmpty() && currentIssue!=null,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            // Keyed on onDateSelected, so IssueCalendar gets the same forwarder object across
            // recompositions until the callback itself changes.
            val onCalendarDateSelected = remember(onDateSelected) { DateSelectionForwarder(onDateSelected) }
            IssueCalendar(
                issues = calendarItems,
                currentIssue = currentIssue,
                onDateSelected = onCalendarDateSelected
            )
        }

        // Automatic download of new issues follows the subscription switch
        Row(modifier = Modifier.fillMaxWidth()) {
            // weight(1f) gives the label all leftover width, which pushes the switch to the row's
            // end.
            Text(
                text = stringResource(R.string.auto_download_new_issues),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
            // The switch is controlled: its position comes only from isSubscriptionsChecked, and a
            // toggle just reports the new value. It stays put until the caller passes the changed
            // flag back.
            Switch(
                checked = isSubscriptionsChecked,
                onCheckedChange = { checked ->
                    onSubscribeChecked.invoke(checked)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    checkedTrackColor = MaterialTheme.colorScheme.primary,
                    uncheckedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    uncheckedTrackColor = LocalPressReaderColors.current.uncheckedTrack,
                    uncheckedBorderColor = Color.Transparent
                )
            )
        }

        // Visibility depends only on isSupplementsVisible; nothing here ties it to the
        // subscription switch.
        AnimatedVisibility(
            visible = isSupplementsVisible,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.order_include_all_supplements),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Uses the same colors as the subscription switch. isSupplementsEnabled can leave
                // it visible but not toggleable, still showing isSupplementsChecked.
                Switch(
                    checked = isSupplementsChecked,
                    onCheckedChange = { checked ->
                        onSupplementsChecked.invoke(checked)
                    },
                    enabled = isSupplementsEnabled,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                        checkedTrackColor = MaterialTheme.colorScheme.primary,
                        uncheckedThumbColor = MaterialTheme.colorScheme.onPrimary,
                        uncheckedTrackColor = LocalPressReaderColors.current.uncheckedTrack,
                        uncheckedBorderColor = Color.Transparent
                    )
                )
            }
        }

        // Gives a fixed 12dp gap before either the button row or the spinner.
        Spacer(modifier = Modifier.height(12.dp))

        // When not loaded, the order, purchase options, download and info controls are all absent,
        // not just disabled.
        if (isLoaded) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    // The label comes from buttonnameId above. When isOrderButtonEnabled is false,
                    // the button stays shown but cannot be clicked.
                    PrimaryButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(buttonnameId),
                        enabled = isOrderButtonEnabled,
                        onClick = { onOrderClick() }
                    )
                    // Sits inside the same weighted column, so the purchase options button appears
                    // under the order button at the same width, 4dp below it.
                    AnimatedVisibility(
                        visible = isPurchaseOptionsVisible,
                        enter = expandVertically(),
                        exit = shrinkVertically()
                    ) {
                        SecondaryButton(
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            text = stringResource(R.string.order_open_purchase_options),
                            onClick = { onPaymentOptionsClick() }
                        )
                    }
                }
                Spacer(modifier = Modifier.width(16.dp))
                // DownloadStateButton is the import alias of showDownloadState. Its fixed 40dp
                // size leaves the remaining row width to the weighted button column, and taps go
                // to onProgressClick.
                DownloadStateButton(
                    modifier = Modifier.size(40.dp),
                    downloadState = downloadState,
                    onProgressClick = { onProgressClick() }
                )
                // The 8dp spacer is added only along with the info button, so no gap remains when
                // it is hidden. The icon has no content description.
                if (isInfoVisible) {
                    Spacer(modifier = Modifier.width(8.dp))
                    IconButton(onClick = { onInfoClick() }) {
                        Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                    }
                }
            }
        } else {
            // Shown in place of the whole button row while isLoaded is false.
            CircularProgressIndicator()
        }
    }
}
