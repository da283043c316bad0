/*
 * Defines the closed set of UI events that the social sign-in screen sends to its view model.
 * Because the interface is sealed, a when over these events can be checked for exhaustiveness.
 */
package app.authorization

import android.content.Intent
import app.viewmodel.UiEvent
import oauth.SocialProvider

sealed interface SocialNetworkAction : UiEvent {

    data object SocialNetworkPermissionResult : SocialNetworkAction

    data class OnServiceChangeRequired(val provider: SocialProvider) :
        SocialNetworkAction

    /**
     * Carries an activity result's request code, result code and intent unchanged; the intent may
     * be null.
     */
    data class SocialNetworkActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    ) : SocialNetworkAction

    data class RecoveryAction(val userName: String) : SocialNetworkAction

    data object BindNewSocialOptions : SocialNetworkAction

    data object OnGetOpenProvider : SocialNetworkAction

    data object SendServiceEvent : SocialNetworkAction

    /** The screen was opened on the way to the trial dialog and closes without signing in. */
    data object NavigateToTrialDialog : SocialNetworkAction
}
