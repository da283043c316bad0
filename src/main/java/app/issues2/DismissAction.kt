/*
 * Zero-argument callback that sends LatestIssuesReload to onSelect each time it runs.
 */
package app.issues2

import publicationdetails.Event

class DismissAction(
    private val onSelect: (Event) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelect(Event.LatestIssuesReload)
    }
}
