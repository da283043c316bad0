/*
 * Navigation UI events; a URL item click carries an optional URL.
 */
package app.navigation

import app.viewmodel.UiEvent

sealed interface NavigationEvent : UiEvent {
    data class OnUrlItemClicked(val url: String? = null) : NavigationEvent
}
