/*
 * Sealed UiEvent set: load accounts, optionally resetting the selection or naming a Service;
 * refresh; cancel.
 */
package accounts2

import app.viewmodel.UiEvent
import com.evsanor.pressreader.android.core.Service

sealed interface AccountEvent : UiEvent {
    data class LoadAccounts(val resetSelected: Boolean, val service: Service? = null) :
        AccountEvent

    object Refresh : AccountEvent

    object Cancel : AccountEvent
}
