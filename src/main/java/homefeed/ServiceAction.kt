/*
 * UI state for the toolbar service: Unset until a ServicePair is provided.
 */
package homefeed

import app.reader.toolbar.ServicePair
import app.viewmodel.UiState

sealed interface ServiceAction : UiState {
    object Unset : ServiceAction

    data class ServiceProvidedState(
        val service: ServicePair
    ) : ServiceAction
}
