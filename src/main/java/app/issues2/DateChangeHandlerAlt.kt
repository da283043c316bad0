/*
 * Wraps onAction so each Date it receives goes on as IssueSelected, first argument null.
 */
package app.issues2

import java.util.Date
import publicationdetails.Event

class DateChangeHandlerAlt(
    private val onAction: (Event) -> Unit
) : Function1<Date, Unit> {

    override fun invoke(date: Date) {
        onAction(Event.IssueSelected(null, date = date))
    }
}
