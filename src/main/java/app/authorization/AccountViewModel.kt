/*
 * Drives the account and sign-in screen. UI actions arrive in handleAction, which either reads
 * external sign-in systems from the repository and emits them as state or effects, or starts
 * network and profile work through RxJava whose callbacks set recovery states or service-changed
 * effects. Every subscription goes into one CompositeDisposable, which onCleared clears. Of the
 * boolean fields, only socialLoginHidden, recoveryPassword and skipToEmailLogin are read in this
 * class.
 */
package app.authorization

import app.actions2.IndexedConsumer
import app.actions2.IndexedFilter
import app.auth.AuthorizationManager
import app.auth.ResolveCallable
import app.book.repository.ExternalSystemsRepository
import app.rx.SubjectHolder
import app.events.ServiceEvent
import app.factories.AppConfiguration
import app.factories.DeviceInfo
import app.billing.tasks.ServiceHolder
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent
import app.viewmodel.UiState
import analytics3.CompositeAnalyticsTracker
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers

class AccountViewModel(
    analyticsService: CompositeAnalyticsTracker,
    appConfiguration: AppConfiguration,
    generalInfo: DeviceInfo,
    serviceManager: ServiceManager,
    deviceAuthorizationManager: AuthorizationManager,
    clientConfigRepository: ExternalSystemsRepository
) : BaseViewModel<SocialNetworkAction, AccountState, SocialNetworkOption>() {

    var signInRequested: Boolean = false

    var allowEmailConsent: Boolean = false

    var canceled: Boolean = false

    val clientConfigRepository: ExternalSystemsRepository

    /**
     * Holds the recovery and service-change subscriptions; onCleared clears it, which disposes
     * them so their callbacks no longer update this view model.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    var socialLoginHidden: Boolean = false

    /**
     * Read once from the sign-in configuration during init.
     */
    val disableOnCancel: Boolean

    var email: String? = null

    var emailConsent: Boolean = false

    var finishAfterHide: Boolean = false

    val generalInfo: DeviceInfo

    var registrationOpen: Boolean = false

    /**
     * Key that OnGetOpenProvider uses to pick one entry from the manageAccount external systems.
     */
    var providerKey: String? = null

    val appConfiguration: AppConfiguration = appConfiguration

    var password: String? = null

    val analyticsService: CompositeAnalyticsTracker = analyticsService

    var signUpRequested: Boolean = false

    var loggingIn: Boolean = false

    var loggedOut: Boolean = false

    val deviceAuthorizationManager: AuthorizationManager = deviceAuthorizationManager

    var userName: String? = null

    // Set from the sign-in screen's arguments when it is shown.
    var isForSignUp = false
    var showSkipButton = false
    var serverUrl: String? = null
    var isAddAccountAction = false
    var skipToEmailLogin = false
    var recoveryPassword = false
    var showOnboardingText = false
    var navigateToTrialDialog = false
    var returnToPayment = false
    var toLocalStore = false
    var openBookmarks = false
    var skipOnboarding = false
    var keepArguments = false

    /** The screen was opened for password recovery only. */
    val isRecovery: Boolean
        get() = recoveryPassword

    /** Back closes the screen instead of going to the previous page. */
    val closeOnBack: Boolean
        get() = skipToEmailLogin

    val serviceManager: ServiceManager = serviceManager

    override fun createInitialState(): AccountState = AccountState.Idle

    /**
     * Assigns the dependencies not set at declaration, then calls onStart on the analytics tracker
     * once per view model instance.
     */
    init {
        this.generalInfo = generalInfo
        this.clientConfigRepository = clientConfigRepository
        disableOnCancel = appConfiguration.signIn.disableOnCancel
        analyticsService.onStart()
    }

    override fun onCleared() {
        disposables.clear()
    }

    override fun handleAction(event: SocialNetworkAction) {
        when (val action = event as SocialNetworkAction) {
            // Emits the signIn external systems as an effect for the screen to bind, without
            // changing state.
            SocialNetworkAction.BindNewSocialOptions -> {
                val clientConfigRepository = clientConfigRepository
                setEffect(
                    SocialNetworkOption.SocialOptionProvided(
                        clientConfigRepository.getExternalSystems("signIn")
                    )
                )
            }
            SocialNetworkAction.OnGetOpenProvider -> {
                val name = providerKey
                // A null or unknown providerKey gives a SocialProviderState with a null provider.
                setState(
                    AccountState.SocialProviderState(
                        clientConfigRepository.getExternalSystems("manageAccount")[name]
                    )
                )
            }
            SocialNetworkAction.SendServiceEvent -> {
                // Broadcasts the current service through the shared subject holder, not through
                // this view model's state or effects.
                val subjectHolder = SubjectHolder.instance
                subjectHolder
                    .post(ServiceEvent(serviceManager.getCurrentService()))
            }
            // The screen delivers its result next; the trial flow that opened it goes on from there.
            SocialNetworkAction.NavigateToTrialDialog -> {}
            SocialNetworkAction.SocialNetworkPermissionResult -> {
                // Calls reset on each manageAccount external system; an empty map does nothing.
                val hashMap = clientConfigRepository.getExternalSystems("manageAccount")
                val it = hashMap.values.iterator()
                while (it.hasNext()) {
                    it.next().reset()
                }
            }
            is SocialNetworkAction.RecoveryAction -> {
                // Set before the request starts, so the screen shows progress until RecoveryError
                // or the completion callback follows.
                setState(AccountState.RecoveryInProgress)
                val jsonObject = JsonObject()
                val str = action.userName
                // The body is a one-property JSON object, for example {"logonName":"reader1"}.
                jsonObject.addProperty("logonName", str)
                val request = ApiRequest(
                    ServiceHolder.getService(), "auth/RecoverPassword"
                )
                request.postData = jsonObject.toString()
                // Only success or failure matters, so the Single is turned into a Completable and
                // its response value is dropped.
                val single = Completable.fromSingle(
                    request.execute()
                )
                val cnsError = ShowErrorOnFailure(this)
                val nsPublication = IndexedFilter(1, cnsError as (Any?) -> Any)
                val cVRecipient = DeferredDatabaseTask(0, this, str)
                // CallbackCompletableObserver takes the error handler first: failures go through
                // IndexedFilter to ShowErrorOnFailure, which sets RecoveryError, while completion
                // runs DeferredDatabaseTask with this view model and the user name.
                val disposableSingleObserver = CallbackCompletableObserver(nsPublication, cVRecipient)
                single.subscribe(disposableSingleObserver)
                // Added after subscribing so onCleared can dispose the request if it is still
                // running.
                disposables.add(disposableSingleObserver)
            }
            is SocialNetworkAction.OnServiceChangeRequired -> {
                // ResolveCallable runs on an io thread because of subscribeOn; with no observeOn,
                // the success and error callbacks also run on that thread.
                val cachedProfileSingle = SingleFromCallable(
                    ResolveCallable(deviceAuthorizationManager)
                )
                val subscribeOnOptimization =
                    cachedProfileSingle
                        .subscribeOn(Schedulers.io())
                val cVPinText = ShowLoadedService(this, action.provider)
                val nsPublication = IndexedConsumer(1, cVPinText as (Any?) -> Any)
                val cnsError = HideLoadingOnError(this)
                val cVRecipient = ConsumerAdapter(0, cnsError)
                // ConsumerSingleObserver takes success first: a resolved Service leads to
                // OnServiceChanged with the action's provider, an error to OnServiceChanged(null),
                // so the screen gets one effect either way.
                val disposableSingleObserver = ConsumerSingleObserver(nsPublication, cVRecipient)
                subscribeOnOptimization.subscribe(disposableSingleObserver)
                disposables.add(disposableSingleObserver)
            }
            is SocialNetworkAction.SocialNetworkActivityResult -> {
                val data = action.data
                // Passes the activity result on to the repository unchanged.
                clientConfigRepository.onActivityResult(
                    action.requestCode,
                    action.resultCode,
                    data
                )
            }
        }
    }

    /**
     * True only when social login is not hidden, is enabled in configuration and a user service
     * exists; for example, a null user service gives false even with socialLoginHidden false and
     * the flag enabled.
     */
    fun isSocialLoginAvailable(): Boolean {
        return !socialLoginHidden && appConfiguration.authorization.socialLoginEnabled &&
            serviceManager.getUserService() != null
    }
}
