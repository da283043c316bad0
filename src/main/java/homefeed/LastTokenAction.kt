/*
 * Models last-token events: Idle with no data, or the provided token.
 */
package homefeed

import app.viewmodel.Event

sealed interface LastTokenAction : Event {
    object Idle : LastTokenAction

    data class OnLastTokenProvided(
        val lastToken: String,
    ) : LastTokenAction
}
