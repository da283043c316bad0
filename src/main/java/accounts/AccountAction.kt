/*
 * Defines the closed set of UI events the accounts screen can dispatch, covering service
 * selection, activity results, deauthorization and the two-step delete-account confirmation.
 */
package accounts

import android.content.Intent
import app.viewmodel.UiEvent
import com.evsanor.pressreader.android.core.Service

sealed interface AccountAction: UiEvent {

    /**
     * The service is nullable, so a selection can carry no service.
     */
    data class OnServiceSelected(val service: Service?) : AccountAction
    data class OnActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) :
        AccountAction

    data object Deauthorize : AccountAction
    data object DeleteAccount : AccountAction
    data object DeleteAccountConfirm : AccountAction
    data object DeleteAccountCancel : AccountAction
    data object ClearService : AccountAction
}
