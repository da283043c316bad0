/*
 * Drives the account screen: handleAction turns each AccountAction either straight into a one-shot
 * AccountEffect or into an RxJava request whose result reaches AccountState through setState, or
 * reaches an effect through a handler object. Most branches read the nullable service field, and
 * the branches that check it do nothing while it is null. Every observer goes into one
 * CompositeDisposable, so onCleared cancels whatever is still pending. loadAccountData starts up
 * to three independent requests (subscriptions, external systems, user profile) and then refreshes
 * the avatar URL. The two inline results copy the state as it is when they arrive, so they merge
 * in either order.
 */
package app.account3

import app.book.repository.ExternalSystemsRepository
import app.billing.tasks.ServiceResolver
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.core.net.AuthService
import app.auth.AuthorizationManager
import app.auth.LinkedProfilesFallback
import app.factories.AppConfiguration
import java.util.concurrent.Callable
import androidx.lifecycle.viewModelScope
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import display.DisplayUtils
import app.remote.AccountRequests
import app.remote.UserBundlesLoader
import app.remote.LinkedProfilesParser
import purchase4.UserBundleProduct
import com.google.gson.JsonObject
import oauth.SocialProfile
import oauth.SocialProvider
import app.remote.ProfileUpdateTask
import app.remote.SubscriptionApi
import app.remote.SubscriptionRequests
import services.ServiceLocator
import app.functional.AuthUrlUseCase
import app.functional.AccessTokenUrlBuilder
import app.viewmodel.BaseViewModel
import app.access.NetworkUtils
import app.access.ServiceReachabilityManager
import app.access.ServiceReachabilityTask
import app.access.AccountState as SubscriptionStatus
import analytics3.CompositeAnalyticsTracker

/**
 * The constructor supplies configuration, analytics, the auth URL use case and the
 * external-systems repository, while reachability and the service manager come from the
 * ServiceLocator singleton when the model is built.
 */
class AccountViewModel(
    val deviceAuthorizationManager: AuthorizationManager,
    val appConfiguration: AppConfiguration,
    val analyticsTracker: CompositeAnalyticsTracker,
    val getAuthUrlUseCase: AuthUrlUseCase,
    val clientConfigRepository: ExternalSystemsRepository,
) : BaseViewModel<AccountAction, AccountState, AccountEffect>() {

    /**
     * Each branch copies this field into a local before using it, so the null check and the later
     * use see the same value.
     */
    var service: Service? = null

    val serviceReachability: ServiceReachabilityManager = ServiceLocator.getInstance().serviceReachabilityManager()
    val serviceManager: ServiceManager = ServiceLocator.getInstance().serviceManager

    /**
     * Every observer created in this class is added here, so disposing it in onCleared stops
     * callbacks that would otherwise call setState or setEffect after clearing.
     */
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }

    override fun createInitialState(): AccountState = AccountState()

    /**
     * Each action is handled synchronously: the branch either sets an effect, changes state or
     * subscribes a request and returns at once, while the results arrive later on whatever thread
     * the request completes.
     */
    override fun handleAction(action: AccountAction) {
        when (action) {
            is AccountAction.OpenServiceDetailsAction -> {
                val currentService = service
                if (currentService != null) {
                    setEffect(AccountEffect.ShowServiceDetailsEffect(currentService.name))
                }
            }

            AccountAction.OpenAccountSettingsAction -> {
                if (service != null) {
                    setEffect(AccountEffect.OpenAccountSettingsEffect)
                }
            }

            AccountAction.ToggleOptOutAction -> {
                val currentService = service
                if (currentService != null) {
                    // The flag is flipped on the service object itself, so it outlives this
                    // screen's state; the state copy below only mirrors it.
                    val optedOut = !currentService.optedOut
                    currentService.optedOut = optedOut
                    // Forces the reachability state to be checked again
                    val reachability = serviceReachability
                    reachability.lastChangeTime = 0L
                    if (ServiceLocator.getInstance() != null) {
                        // The reachability check is queued on the manager's work queue rather than
                        // run here, so the action returns before the check completes.
                        reachability.workQueue.submit(ServiceReachabilityTask(reachability, true))
                    }
                    // For example, a service with optedOut false becomes true and the state's
                    // isServiceOptOut becomes true with it.
                    setState(readOnlyStateFlow.value.copy(isServiceOptOut = optedOut))
                }
            }

            is AccountAction.SignInWithProfileAction -> {
                val currentService = service
                val profileId = action.profileId
                val profileRequest = SubscriptionRequests.getBehaviourProfile(profileId)
                // getAuthToken is wrapped in fromCallable and subscribed on the io scheduler, so
                // it runs off the calling thread and only when the zip subscribes.
                val tokenRequest = Single.fromCallable(Callable { AuthService.getAuthToken(currentService) }).subscribeOn(Schedulers.io())
                // zip waits for both the profile and the token; if either fails,
                // AuthUrlFailedHandler gets the error and AccessTokenUrlBuilder is never called.
                val request = Single.zip(profileRequest, tokenRequest, BiFunction { profile, token ->
                    AccessTokenUrlBuilder.invoke(profile as JsonObject, token ?: "")
                })
                val onLoaded = AuthUrlLoadedHandler(this)
                val onFailed = AuthUrlFailedHandler(this)
                // ConsumerSingleObserver is itself a Disposable, which is what lets it be added to
                // disposables below.
                val observer = ConsumerSingleObserver<Any?>({ onLoaded.invoke(it) }, { onFailed.invoke(it) })
                request.subscribe(observer)
                disposables.add(observer)
            }

            AccountAction.RefreshAction -> {
                // RefreshAction runs loadAccountData on the IO dispatcher, while LoadAccountAction
                // calls it on the caller's thread; either way it only builds and subscribes
                // requests.
                viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) { loadAccountData() }
            }

            is AccountAction.SelectBundleAction -> {
                val bundle = action.bundle
                val offer = action.offer
                // Without an offer, the purchase flow needs the service; with one, the offer's
                // behaviour profile name decides between a profile lookup and opening the bundle
                // directly.
                if (offer == null) {
                    val currentService = service
                    if (currentService != null) {
                        setEffect(AccountEffect.OpenBundlePurchaseEffect(bundle, currentService))
                    }
                } else {
                    val profileName = offer.associatedSubscriptionBehaviourProfileName
                    if (profileName != null) {
                        val request = SubscriptionRequests.getBehaviourProfile(profileName)
                        val onLoaded = BehaviourProfileLoadedHandler(this, bundle)
                        val onFailed = BehaviourProfileFailedHandler(this, bundle)
                        val observer = ConsumerSingleObserver<Any?>({ onLoaded.invoke(it) }, { onFailed.invoke(it) })
                        request.subscribe(observer)
                        disposables.add(observer)
                    } else {
                        setEffect(AccountEffect.OpenBundleEffect(bundle))
                    }
                }
            }

            AccountAction.LoadAccountAction -> {
                loadAccountData()
            }

            is AccountAction.UnlinkExternalSystemAction -> {
                // Issues a DELETE on the external-systems path that ends with the chosen system
                // id.
                val request = ApiRequest(
                    ServiceResolver.getActiveService(),
                    "profile/ExternalSystems/" + action.systemId
                ).delete()
                // fromSingle drops the response value, so only completion or error reaches the
                // observer.
                val completable = Completable.fromSingle(request)
                val onUnlinked = ExternalSystemUnlinkedAction(0, this)
                val onFailed = ExternalSystemUnlinkFailedHandler(this)
                val observer = CallbackCompletableObserver({ error: Throwable -> onFailed.invoke(error) }, onUnlinked)
                completable.subscribe(observer)
                disposables.add(observer)
            }

            is AccountAction.ApplyProfileChangeAction -> {
                val currentService = service
                val task = ProfileUpdateTask(action.data, currentService)
                // The update task runs on the io scheduler.
                val update = Completable.fromAction(task).subscribeOn(Schedulers.io())
                val onStarted = ProfileUpdateStartedHandler(this)
                // doOnSubscribe fires ProfileUpdateStartedHandler when the subscription starts,
                // before the task itself runs.
                val completable = update.doOnSubscribe { onStarted.invoke(it) }
                val onUpdated = ProfileUpdatedAction(this)
                val onFailed = ProfileUpdateFailedHandler(this)
                val observer = CallbackCompletableObserver({ error: Throwable -> onFailed.invoke(error) }, onUpdated)
                completable.subscribe(observer)
                disposables.add(observer)
            }

            is AccountAction.ToggleNewsDigestAction -> {
                val userInfo = readOnlyStateFlow.value.userInfo
                // Both flags are always sent together: the untouched one comes from the current
                // userInfo, or false if it is not loaded yet. For example, turning the news digest
                // on while promotions are true sends (true, true).
                updateNotificationSettings(action.isEnabled, userInfo?.enablePromotional ?: false)
            }

            is AccountAction.TogglePromotionAction -> {
                val userInfo = readOnlyStateFlow.value.userInfo
                updateNotificationSettings(userInfo?.enableNewsDigest ?: false, action.isEnabled)
            }

            AccountAction.RefreshAvatarAction -> {
                updateAvatarUrl()
            }

            AccountAction.OpenHelpAction -> {
                setEffect(AccountEffect.OpenHelpEffect)
            }

            AccountAction.OpenManageAccountAction -> {
                setEffect(AccountEffect.OpenManageAccountEffect)
            }

            AccountAction.OpenPrivacyPolicyAction -> {
                setEffect(AccountEffect.OpenPrivacyEffect)
            }

            AccountAction.TermsOfUseAction -> {
                setEffect(AccountEffect.OpenTermsEffect)
            }

            AccountAction.SignOutAction -> setEffect(AccountEffect.SignOutEffect)

            AccountAction.NavigateBack -> setEffect(AccountEffect.CloseScreenEffect)

            AccountAction.DeleteAccountAction -> setEffect(AccountEffect.ShowDeleteAccountPopUp)

            // The effect is set only when a service exists, and it carries that service's id.
            AccountAction.SubscribeAction -> service?.let { setEffect(AccountEffect.OpenIxnoTorEffect(it.id)) }

            is AccountAction.SocialProfileClickedAction -> {
                // A linked provider offers its unlink menu; an unlinked one starts its sign-in.
                val profile = action.linkedSocialProfile
                val currentService = service
                if (profile != null) {
                    setEffect(AccountEffect.ShowUnlinkMenu(action.provider, action.provider.title, profile.displayName))
                } else if (currentService != null) {
                    setEffect(AccountEffect.OnSocialSignIn(action.provider, currentService))
                }
            }

            // Screen-side actions, and those whose request the screen makes itself.
            AccountAction.OpenPhotoPicker -> setEffect(AccountEffect.PickPicture)

            // These actions produce nothing in the model.
            AccountAction.ChangePasswordAction, AccountAction.EditProfileAction, AccountAction.UpdateProfileAction,
            is AccountAction.CancelUserBundleAction -> Unit

            // The provider menu's unlink and manage items go through the external-system requests.
            is AccountAction.UnlinkAccountAction -> handleAction(AccountAction.UnlinkExternalSystemAction(action.profileId))

            is AccountAction.ManageSubscriptionAction -> handleAction(AccountAction.SignInWithProfileAction(action.profileId))
        }
    }

    fun loadAccountData() {
        val configuration = appConfiguration
        // Subscriptions load only when external auth is off and at least one of the two features
        // is on; with external auth enabled this is false whatever the features say.
        val loadSubscriptions = if (!configuration.externalAuth.enabled) {
            val features = configuration.features
            features.showSubscriptionStatus || features.showBundles
        } else {
            false
        }
        val disposables = disposables
        if (loadSubscriptions) {
            val statusRequest = Single.fromCallable { SubscriptionApi.fetchSubscriptionStatus(service) }.subscribeOn(Schedulers.io())
            val bundlesRequest = Single.fromCallable(UserBundlesLoader(service)).subscribeOn(Schedulers.io())
            // Each source is subscribed on io, so both calls can run at once; a failure in either
            // only logs, leaving the state unchanged.
            val request = Single.zip(statusRequest, bundlesRequest, BiFunction { status: SubscriptionStatus, bundles: List<UserBundleProduct> ->
                Pair(status, bundles)
            })
            val observer = ConsumerSingleObserver({ result: Pair<SubscriptionStatus, List<UserBundleProduct>> ->
                val value = readOnlyStateFlow.value
                val bundles = result.second
                val status = result.first
                setState(value.copy(subscriptionStatus = status, userBundleProducts = bundles))
            }, { error: Throwable ->
                logging.Logger.e(error)
            })
            request.subscribe(observer)
            disposables.add(observer)
        }
        if (configuration.features.externalSystemsEnabled) {
            val currentService = service
            // External systems are fetched only for an authorized, non-device, online service.
            if (currentService != null && currentService.isAuthorized() && !currentService.isDeviceAccount() && !currentService.offline) {
                val signIn = configuration.externalAuth.enabled
                val repository = clientConfigRepository
                // Single.just takes a value that is already computed, so the repository is read
                // right here on the calling thread; the key is "signIn" under external auth and
                // "manageAccount" otherwise.
                val providersRequest = Single.just(
                    if (signIn) repository.getExternalSystems("signIn") else repository.getExternalSystems("manageAccount")
                )
                val linkedRequest = ApiRequest(ServiceResolver.getActiveService(), "profile/ExternalSystems").get()
                val linkedProfilesRequest = linkedRequest.map(LinkedProfilesParser(0))
                // Linked profiles fall back instead of failing the whole request
                val request = Single.zip(
                    providersRequest,
                    linkedProfilesRequest.onErrorReturn(LinkedProfilesFallback(0)),
                    BiFunction { providers: Map<String, SocialProvider>, linkedProfiles: Map<String, SocialProfile> ->
                        Pair(providers, linkedProfiles)
                    }
                )
                // Only a providers failure can still reach the error branch, because failures of
                // the linked-profiles request are replaced before the zip.
                val observer = ConsumerSingleObserver({ result: Pair<Map<String, SocialProvider>, Map<String, SocialProfile>> ->
                    val value = readOnlyStateFlow.value
                    val linkedProfiles = result.second
                    // Only the provider map's values are kept, in the map's iteration order; its
                    // keys are dropped.
                    val providers = result.first.values.toList()
                    setState(value.copy(socialSignInProviders = providers, linkedSocialProfiles = linkedProfiles))
                }, { error: Throwable ->
                    logging.Logger.e(error)
                })
                request.subscribe(observer)
                disposables.add(observer)
            }
        }
        val connected = NetworkUtils.isConnected()
        val currentService = service
        // The profile is fetched only when the service is online and the device reports a
        // connection.
        if (currentService != null && !currentService.offline && connected) {
            val profileService = service
            if (profileService != null && profileService.profileEnabled) {
                val userInfoRequest = AccountRequests.fetchProfile(profileService)
                // The loading effect is raised when the request is subscribed.
                val withProgress = userInfoRequest.doOnSubscribe {
                    setEffect(AccountEffect.LoadingEffect(true))
                }
                // doFinally runs UserInfoLoadFinishedAction after success, error or disposal, so
                // its work runs on every outcome, including disposal.
                val request = withProgress.doFinally(UserInfoLoadFinishedAction(0, this))
                val onLoaded = UserInfoLoadedHandler(this)
                val onFailed = UserInfoFailedHandler(this)
                val observer = ConsumerSingleObserver<Any?>({ onLoaded.invoke(it) }, { onFailed.invoke(it) })
                request.subscribe(observer)
                disposables.add(observer)
            }
        }
        // The avatar is refreshed from the service's cached avatarUrl whether or not any request
        // above was started.
        updateAvatarUrl()
    }

    fun updateAvatarUrl() {
        val currentService = service
        if (currentService != null) {
            val url = currentService.avatarUrl
            if (url != null) {
                // The size is 160 dp converted to pixels, used for both width and height.
                val size = DisplayUtils.dpToPixels(160).toString()
                // An existing query is extended with '&', otherwise one is started with '?'. For
                // example, "avatar?id=5" becomes "avatar?id=5&width=S&height=S", where S is that
                // pixel size.
                val avatarUrl = StringBuilder(url)
                    .append(if (url.contains("?")) "&" else "?")
                    .append("width=$size&height=$size")
                    .toString()
                setState(readOnlyStateFlow.value.copy(userAvatarUrl = avatarUrl))
            }
        }
    }

    fun updateNotificationSettings(newsDigest: Boolean, promotions: Boolean) {
        // The request takes promotions before newsDigest, the reverse of this method's parameter
        // order.
        val completable = AccountRequests.updateNotificationSettings(service, promotions, newsDigest)
        val onUpdated = NotificationSettingsUpdatedAction(this, newsDigest)
        // On failure the error is logged and an ErrorEffect carries its message, which can be
        // null; the state is not changed here.
        val observer = CallbackCompletableObserver({ error: Throwable ->
            logging.Logger.e(error)
            setEffect(AccountEffect.ErrorEffect(error.message))
        }, onUpdated)
        completable.subscribe(observer)
        disposables.add(observer)
    }

}
