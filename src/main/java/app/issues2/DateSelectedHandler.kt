package app.issues2

import lazy.grid.w0_2
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import publicationdetails.Event

/**
 * A handler for selected [Date].
 * Emits an IssueSelected event [Event] with the selected date,
 * then launches [w0_2.h] on [owner] with index 0 in [scope].
 * @param onSelected action to execute when the event is emitted
 */
internal class DateSelectedHandler(
    private val onSelected: (Event) -> Unit,
    private val scope: CoroutineScope,
    private val owner: w0_2
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        onSelected(Event.IssueSelected(null, date))
        // The launch only schedules w0_2.h, so onSelected always runs first, and invoke returns
        // without waiting for w0_2.h.
        scope.launch { w0_2.h(owner, 0) }
    }
}
