/*
 * View model that starts in InitialNavigationState and turns each URL item click into a one-off
 * OpenUrl effect, leaving the state unchanged.
 */
package app.navigation

import app.viewmodel.BaseViewModel
import app.viewmodel.Event
import app.viewmodel.UiState

internal class NavigationReducer :
    BaseViewModel<NavigationEvent, UiState, Event>() {

    override fun createInitialState(): UiState {
        return InitialNavigationState
    }

    override fun handleAction(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.OnUrlItemClicked -> setEffect(OpenUrl(event.url))
        }
    }
}
