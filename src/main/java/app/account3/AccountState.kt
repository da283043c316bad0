package app.account3

import purchase4.UserBundleProduct
import app.viewmodel.UiState
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import oauth.SocialProfile
import oauth.SocialProvider
import app.access.AccountState as SubscriptionState

/**
 * A state that is used to handle ui state (e.g. visibility, enabled).
 */
data class AccountState(
    val needShowAvatar: Boolean = false,
    val service: Service? = null,
    val needShowToolbar: Boolean = false,
    val isUserSignedIn: Boolean = false,
    val isDeleteAccountAvailable: Boolean = false,
    val isChangePasswordEnabled: Boolean = false,
    val isSingleTitleMode: Boolean = false,
    val isServiceReachable: Boolean = false,
    val isServiceOptOut: Boolean = false,
    val needShowSubscription: Boolean = false,
    val isEmailBlockVisible: Boolean = false,
    val isNewsDigestVisible: Boolean = false,
    val isOffersAndPromotionsVisible: Boolean = false,
    val isNotificationsDisabled: Boolean = false,
    val subscriptionStatus: SubscriptionState? = null,
    val isCreditValid: Boolean = false,
    val passwordRecoveryUrl: String? = null,
    val userAvatarUrl: String? = null,
    val userInfo: UserInfo? = null,
    val userBundleProducts: List<UserBundleProduct> = emptyList(),
    val socialSignInProviders: List<SocialProvider> = emptyList(),
    val linkedSocialProfiles: Map<String, SocialProfile> = emptyMap(),
) : UiState
