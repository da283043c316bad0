/*
 * Defines the states the account screen can be in: loading visibility, password-recovery progress
 * and outcome, the chosen social provider, and closing with cancel and email-consent flags.
 */
package app.authorization

import app.viewmodel.UiState
import oauth.SocialProvider

sealed interface AccountState : UiState {
    data object Idle : AccountState
    data object ShowLoading : AccountState
    data object HideLoading : AccountState
    data object RecoveryInProgress : AccountState
    data class RecoveryError(val error: Throwable) : AccountState
    data class RecoverySuccess(val userName: String) : AccountState
    data class SocialProviderState(val provider: SocialProvider?) : AccountState
    data class HideLoadingAndFinish(val canceled: Boolean, val allowAskingEmailConsent: Boolean) :
        AccountState
}
