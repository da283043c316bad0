/*
 * User search events for the view model: a changed query, or a request to clear.
 */
package app.content.events

import app.viewmodel.UiEvent

sealed interface SearchAction : UiEvent {
    data class SearchCharacter(val query: String) : SearchAction
    object ClearSearch : SearchAction
}
