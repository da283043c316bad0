/*
 * Wraps a date callback in a Function1 object that passes each selected date straight through.
 */
package app.issues2

import java.util.Date

internal class DateSelectionForwarder(
    private val onDateSelected: (Date) -> Unit,
) : Function1<Date, Unit> {
    override operator fun invoke(p1: Date) = onDateSelected(p1)
}
