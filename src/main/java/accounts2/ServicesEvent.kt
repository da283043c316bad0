/*
 * Sealed UiState for services: either requested, or loaded with a list whose items may be null.
 */
package accounts2

import app.viewmodel.UiState
import model.AccountListItem

sealed interface ServicesEvent : UiState {

    object ServicesRequested : ServicesEvent

    data class ServicesLoaded(val services: List<AccountListItem?>) : ServicesEvent
}
