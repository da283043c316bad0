package app.issues2

import androidx.compose.foundation.lazy.grid.LazyGridState
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import publicationdetails.Event

/**
 * A handler for selected [Date].
 * Emits an IssueSelected event [Event] with the selected date,
 * then scrolls [owner] back to the first item in [scope].
 * @param onSelected action to execute when the event is emitted
 */
internal class DateSelectedHandler(
    private val onSelected: (Event) -> Unit,
    private val scope: CoroutineScope,
    private val owner: LazyGridState
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        onSelected(Event.IssueSelected(null, date))
        // The launch only schedules the scroll, so onSelected always runs first, and invoke returns
        // without waiting for it.
        scope.launch { owner.scrollToItem(0) }
    }
}
