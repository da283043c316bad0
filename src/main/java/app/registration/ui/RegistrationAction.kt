package app.registration.ui

import android.util.SparseArray
import app.viewmodel.UiEvent
import app.registration.xml.RegistrationLayout

/**
 * Events the registration screen dispatches to its view model.
 */
sealed interface RegistrationAction : UiEvent {
    data class OnRegistrationDataProvided(val model: SparseArray<RegistrationLayout>) : RegistrationAction
    object Cancelled : RegistrationAction
}
