/*
 * Defines every intent the account screen can send to its view model as a UiEvent. Intents with no
 * data are singleton objects, compared by identity, while those carrying an id, flag, provider or
 * bundle are data classes, compared by their fields. Because the interface is sealed, the set is
 * closed, so a when expression over an AccountAction must cover each member or add an else branch.
 */
package app.account3

import oauth.SocialProfile
import oauth.SocialProvider
import app.viewmodel.UiEvent
import com.evsanor.pressreader.android.core.purchase.BundleProduct

sealed interface AccountAction : UiEvent {
    object ChangePasswordAction : AccountAction
    object DeleteAccountAction : AccountAction
    object EditProfileAction : AccountAction
    data class ManageSubscriptionAction(val profileId: String) : AccountAction
    object OpenHelpAction : AccountAction
    object OpenPrivacyPolicyAction : AccountAction
    object RefreshAction : AccountAction
    object SignOutAction : AccountAction
    object SubscribeAction : AccountAction
    object TermsOfUseAction : AccountAction
    object UpdateProfileAction : AccountAction

    data class UnlinkAccountAction(val profileId: String) : AccountAction

    /**
     * Carries the tapped provider together with its linked profile, which may be null.
     */
    data class SocialProfileClickedAction(
        val provider: SocialProvider,
        val linkedSocialProfile: SocialProfile?,
    ) : AccountAction
    data class ToggleNewsDigestAction(val isEnabled: Boolean) : AccountAction
    data class TogglePromotionAction(val isEnabled: Boolean) : AccountAction

    data class CancelUserBundleAction(val bundleId: Int) : AccountAction

    // Actions the screen's listeners and view model send besides the set above.
    object LoadAccountAction : AccountAction
    object RefreshAvatarAction : AccountAction
    object OpenServiceDetailsAction : AccountAction
    object OpenAccountSettingsAction : AccountAction
    object OpenManageAccountAction : AccountAction
    object ToggleOptOutAction : AccountAction
    object NavigateBack : AccountAction
    object OpenPhotoPicker : AccountAction
    data class SignInWithProfileAction(val profileId: String) : AccountAction
    /**
     * The offer is optional, and when present its profile name may itself be null.
     */
    data class SelectBundleAction(val bundle: BundleProduct, val offer: Offer?) : AccountAction {
        /** A bundle offer that may name the subscription behaviour profile to fetch first. */
        data class Offer(val associatedSubscriptionBehaviourProfileName: String?)
    }
    data class UnlinkExternalSystemAction(val systemId: String) : AccountAction
    /**
     * Data classes compare maps by content, so two changes with equal entries are equal.
     */
    data class ApplyProfileChangeAction(val data: Map<String, String>) : AccountAction
}
