/*
 * A no-argument function object that sends Event.LatestIssuesReload to onAction whenever invoked.
 */
package app.issues2

import publicationdetails.Event

internal class ClickAction(val onAction: (Event) -> Unit) : Function0<Unit?> by { onAction(Event.LatestIssuesReload) }
