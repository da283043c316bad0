/*
 * Lists the events the accounts screen emits: loading state, menu reloads, service selection,
 * opening details by service id, account deletion and opening the local store.
 */
package accounts

import app.viewmodel.Event
import com.evsanor.pressreader.android.core.Service

sealed interface ScreenEvent : Event {
    data class LoadingEffect(val isLoading: Boolean) : ScreenEvent
    data class ReloadMenu(val resetSelected: Boolean = false) : ScreenEvent

    data class OnServiceSelected(val service: Service) : ScreenEvent
    data class OnDetailsOpen(val serviceId: Long) : ScreenEvent

    data object Reload : ScreenEvent
    data object OnAccountDelete : ScreenEvent
    data object OpenLocalStore : ScreenEvent
}
