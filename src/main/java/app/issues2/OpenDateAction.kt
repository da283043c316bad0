package app.issues2

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import publicationdetails.Event
import java.util.Date

/**
 * A date picked in the order panel's calendar: selects that issue, then scrolls the grid back to
 * its header so the newly selected issue is in view.
 */
class OpenDateAction(
    private val onIssueClick: (Event) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val lazyGridState: LazyGridState
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        onIssueClick(Event.IssueSelected(null, date))
        coroutineScope.launch { lazyGridState.animateScrollToItem(0) }
    }
}
