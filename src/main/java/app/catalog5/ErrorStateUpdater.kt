/*
 * Replaces the view model's dates state with an error built from the previous state and the
 * throwable's message, which is empty when null.
 */
package app.catalog5

import app.access.Resource

internal class ErrorStateUpdater constructor(
    private val state: SearchViewModel,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val dates = state.datesState
        state.datesState = Resource.errorFrom(dates, error.message.orEmpty(), false)
    }
}
