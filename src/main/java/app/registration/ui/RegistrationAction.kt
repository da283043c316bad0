/*
 * UI events for registration: DataProvided carries layout configs keyed by int id, and Cancelled
 * is sent when the trial-dialog path exits.
 */
package app.registration.ui

import android.util.SparseArray
import app.viewmodel.UiEvent
import app.registration.config.RegistrationLayoutConfig as RegistrationLayout

sealed interface RegistrationAction : UiEvent {
    data class DataProvided(val model: SparseArray<RegistrationLayout>) : RegistrationAction
    object Cancelled : RegistrationAction
}
