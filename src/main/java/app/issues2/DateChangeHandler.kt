/*
 * Forwards each picked Date as an IssueSelected event with a null first argument.
 */
package app.issues2

import java.util.Date
import publicationdetails.Event

class DateChangeHandler(
    private val onAction: (Event) -> Unit
) : Function1<Date, Unit> {

    override fun invoke(date: Date) {
        onAction(Event.IssueSelected(null, date = date))
    }
}
