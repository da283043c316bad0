package app.registration.ui

import app.viewmodel.UiState

sealed interface RegistrationStatus : UiState {
    object Initial : RegistrationStatus
    /**
     * Reaching this state, with or without an error, closes the screen as cancelled.
     */
    data class RegistrationState(val error: Throwable? = null) : RegistrationStatus
    /** The request ended: with a null error the account was made, otherwise the error to show. */
    data class Failed(val error: Throwable?) : RegistrationStatus
}
