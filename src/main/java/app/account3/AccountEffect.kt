/*
 * Defines the one-off events the account view model emits for the screen to act on, such as
 * navigation, dialogs, loading and errors. Effects without arguments are objects, so every
 * emission of one is the same instance, and effects that need data are data classes. The sealed
 * hierarchy lets the screen handle them all in one exhaustive when.
 */
package app.account3

import com.evsanor.pressreader.android.core.Service
import oauth.SocialProvider
import app.viewmodel.Event
import com.evsanor.pressreader.android.core.purchase.BundleProduct

sealed interface AccountEffect : Event {
    object CloseScreenEffect : AccountEffect
    object DismissDialogEffect : AccountEffect
    object OpenSubscriptionsEffect : AccountEffect
    object RefreshEffect : AccountEffect
    object ShowDeleteAccountPopUp : AccountEffect
    object SignOutEffect : AccountEffect

    /**
     * Pairs the provider with the Service to sign in against.
     */
    data class OnSocialSignIn(
        val provider: SocialProvider,
        val service: Service,
    ) : AccountEffect

    data class LoadingEffect(val isLoading: Boolean) : AccountEffect
    data class ErrorEffect(val error: String?) : AccountEffect
    data class OpenAuthEffect(val uri: String) : AccountEffect
    /**
     * The popup title is optional, but a link URL must always be given.
     */
    data class ShowLinkSocialPopUp(
        val provider: SocialProvider,
        val title: String?,
        val url: String,
    ) : AccountEffect
    data class ShowUnlinkSocialPopUp(val provider: SocialProvider) : AccountEffect
    data class OpenIxnoTorEffect(val serviceId: Long) : AccountEffect

    // Effects the account view model and screen name besides the set above.
    object OpenAccountSettingsEffect : AccountEffect
    object OpenHelpEffect : AccountEffect
    object OpenManageAccountEffect : AccountEffect
    object OpenPrivacyEffect : AccountEffect
    object OpenTermsEffect : AccountEffect
    object SocialUnlinkError : AccountEffect
    object PickPicture : AccountEffect
    object TakePicture : AccountEffect
    data class ShowServiceDetailsEffect(val serviceName: String?) : AccountEffect
    data class OpenBundleEffect(val bundle: BundleProduct) : AccountEffect
    /**
     * Unlike OpenBundleEffect, this carries the Service the purchase is made for.
     */
    data class OpenBundlePurchaseEffect(val bundle: BundleProduct, val service: Service) : AccountEffect
    /** The unlink menu of a linked provider: its label and, when known, the linked account's name. */
    data class ShowUnlinkMenu(val provider: SocialProvider, val label: String, val subtitle: String?) : AccountEffect
}
