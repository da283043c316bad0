/*
 * Hosts the app's single activity: a main fragment router for regular screens, a dialog router
 * stacked above it for the splash, onboarding and modal screens, the bottom navigation bar and a
 * hotspot popup presenter. On each start, processIncomingIntent either waits for a Branch session,
 * with a 10-second fallback, or handles the intent directly. handleIntentData records pendingUri,
 * readDeepLinkCommand resolves it into deepLinkToOpen, and handlePendingDeepLink drains queued
 * action commands, refreshes data, opens the default screen and the link, then calls
 * completeStartup. completeStartup runs the authorization flow once. Subscriptions are split by
 * lifetime: disposables is cleared in onDestroy, disposablesOnStop in onStop, and the network
 * subscription is disposed in onPause.
 */
package com.evsanor.pressreader.android

import actions.CancelAuthorizationAction
import app.analytics2.AnalyticsEvents
import app.features.ShowFindAccess
import app.features.SignInCallback
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import auth.AuthorizationFlow
import bus.EventBus as RxBus
import com.google.android.play.core.review.ReviewManagerFactory
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkUtils
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.ContentUpdateHandler
import com.evsanor.pressreader.android.view.NavigationBarButton
import app.remote.HttpRequestHelper
import app.access.AppUpdateHandler
import common.AuthorizationCallbacks
import common.NetworkState
import app.access.AlertDialogClickHandler
import common.ServiceSelectionDialog
import app.access.TaskExecutor as TaskScheduler
import app.access.UpdateStateCallback as UpdateInfoHandler
import app.access.ServiceReachabilityManager
import app.di4.AppContainer
import app.di4.AppInitializer
import dialogs.ClosableDialogFragment
import events.ContentUpdateEvent
import events.ContentUpdateMapper
import events.HotspotsChangedEvent
import events.ServiceEventMapper
import events.ServiceSignInEvent
import app.dralalia.MirovikManager as HotzoneController
import app.actions2.DialogButtonDispatcher
import app.garsanor.MirovikLayoutListener as DecorLayoutListener
import app.garsanor.MirovikHost
import app.garsanor.MirovikPopupPresenter
import insets.NavigationBarInsetsListener
import io.branch.referral.Branch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.schedulers.Schedulers
import layout.LayoutInflaterProvider
import app.listeners.ActionListener
import app.actions2.ShowArticleDialogAction as ArticleResultHandler
import app.actions2.HotspotNotFoundListener as HotspotObserver
import main.HotspotsEventHandler
import app.actions2.MirovikEnrollmentConsumer as HotzoneStateListener
import app.actions2.IdleTimeoutActivity
import app.actions2.SettingsDialogDispatcher
import app.actions2.DismissDispatcher
import main.NotificationEventHandler
import main.PromoLoadedListener
import app.actions2.DialogClickHandler
import app.actions2.StateCheck
import app.actions2.AccessTokenResetRunnable as TokenVerifiedAction
import app.actions2.MainActivityConsumer
import app.nav.FragmentHost
import app.nav.NavigationBarManager as NavBarController
import app.nav.AppNavigator as NavigationController
import notifications.NotificationEvent
import app.feedback.ViewEvent as OnboardingAction
import app.catalog.ResultHandler
import app.permission.PermissionHelper
import presenters.HotspotsChangedConsumer
import promo.PromoManager
import radiant.RadiantTokenVerifier
import review.ReviewDependencies as RateController
import review.ReviewRequestListener as ReviewFlowListener
import evlenix.ReadingMapUploadTask
import routing.RouterErrorLogger
import app.actions2.DialogFragmentLifecycleCallbacks
import rxutils.Completables
import app.factories.AppConfiguration
import timber.log.Timber
import app.ui4.BaseFragment
import app.ui4.EmptyFragment
import app.ui4.SplashFragment
import utils.BundleUtils
import app.billing.tasks.ServiceHolder as ServiceUtils
import java.util.Locale

class MainActivity : IdleTimeoutActivity(), MirovikHost, FragmentHost, StateCheck, SignInCallback, ShowFindAccess {

    /**
     * Subscriptions that live until onDestroy clears them: bus listeners, deep link resolutions,
     * article requests, promo loading and the startup sync.
     */
    val disposables = CompositeDisposable()

    /**
     * Assigned in onCreate only when AppInitializer.instance already has a component; onResume
     * reads its tracker, reachability and preferences to decide on the rate prompt.
     */
    lateinit var rate: RateController

    /**
     * Created in onCreate. onResume asks it for update info, onActivityResult compares its
     * requestCode, and onDestroy unregisters it from its update manager.
     */
    lateinit var updateManager: AppUpdateHandler

    /**
     * Bundle key under which shouldShowSplash survives activity recreation.
     */
    val needShowSplashKey = "NEED_SHOW_SPLASH"

    /**
     * Router inside fragment_container_view that holds the regular screens; deep links and the
     * default screen open here.
     */
    lateinit var routerFragment: RouterFragment

    /**
     * Router inside dialog_fragment_container, stacked above the main one; it holds the
     * SplashFragment, onboarding, authorization and book details screens.
     */
    lateinit var dialogRouterFragment: RouterFragment

    /**
     * Resolved link waiting to be opened. readDeepLinkCommand, handlePendingDeepLink and
     * onNewIntent set it; the tail of handlePendingDeepLink consumes it and resets it to null.
     */
    var deepLinkToOpen: DeepLinkItem? = null

    // Runs 4 seconds after the default screen has been opened
    var fallbackRunnable: Runnable? = null

    /**
     * Replaced by a fresh AuthorizationFlow each time showAuthorizationFlow calls
     * createAuthDialog.
     */
    var authDialog: AuthorizationFlow? = null

    /**
     * Main-thread handler for the 4-second navigation bar fallback and the 10-second Branch
     * timeout; onPause removes both.
     */
    val handler = Handler(Looper.getMainLooper())

    lateinit var permissionHelper: PermissionHelper

    /**
     * Network observer registered in onResume and disposed in onPause, so connectivity changes
     * only trigger authorization and badge updates while the activity is resumed.
     */
    var subscription: Disposable? = null

    /**
     * Starts true, so showAuthorizationFlow returns early until completeStartup flips it once at
     * the end of deep link handling. onPause also sets it to false, so after any pause later calls
     * go ahead even if startup never completed.
     */
    var isInitPending = true

    /**
     * Set by parseOfflineParams when a server link carries no credentials. While it is non-empty,
     * Branch is bypassed, the authorization flow targets this URL and skipAuthorization returns
     * false.
     */
    var customServerUrl: String? = null

    /**
     * URI waiting for resolution: handleIntentData sets it from VIEW or MAIN intents, and
     * readDeepLinkCommand and readInstallDeepLink reset it.
     */
    var pendingUri: Uri? = null

    /**
     * Whatever dialog is held here is dismissed, with its dismiss listener detached first, each
     * time showAuthorizationFlow runs.
     */
    var activeDialog: Dialog? = null

    /**
     * Built in onCreate with its own disposable set, which onDestroy clears; popups it is asked to
     * show before startScreenShown is true are kept in pendingPopup.
     */
    lateinit var mirovikPopupPresenter: MirovikPopupPresenter

    /**
     * Receives hotspot controller status updates through the subscription made in onStart.
     */
    lateinit var mirovikListener: HotzoneStateListener

    /**
     * Receives hotspot search results from the controller's resultSubject while the activity is
     * started.
     */
    lateinit var hotspotObserver: HotspotObserver

    /**
     * Built lazily on the first showHotspotSearchDialog(true) and reused afterwards.
     */
    var loadingDialog: AlertDialog? = null

    /**
     * Guards the sign-in migration prompt: a new one is built only while this is null, so repeated
     * events do not stack dialogs.
     */
    var migrationDialog: AlertDialog? = null

    /**
     * Subscriptions tied to the started state; onStop clears them and onStart adds fresh ones.
     */
    val disposablesOnStop = CompositeDisposable()

    /**
     * Becomes true in onStartScreenReady; canShowPopup returns it, which lets the presenter defer
     * popups until the start screen is up.
     */
    var startScreenShown = false

    // Fallback for the Branch session if it does not answer within 10 seconds
    var timeoutRunnable: Runnable? = null

    /**
     * Restored from the saved state with true as the default; onStart uses it to decide whether to
     * run checkOnboarding.
     */
    var shouldShowSplash = true

    /**
     * When non-null, openDefaultScreen opens this item instead of any other start screen.
     */
    var pendingDeepLink: DeepLinkItem? = null

    /**
     * Set when a FindHotspot link arrives while the SplashFragment is on top, so the location
     * request can run after onboarding instead of under it.
     */
    var pendingFindHotspot = false

    /**
     * This flag and isNavigationBlocked must both be false for handlePendingDeepLink to open the
     * default screen into an empty main router.
     */
    var isStartupBlocked = false

    var isNavigationBlocked = false

    var isPendingStart = false

    /**
     * Shared by init and reInit. Branch's result parameters are ignored; the listener cancels the
     * timeout fallback, handles the activity's current intent and clears its data so neither the
     * fallback nor a later start handles it again.
     */
    val branchListener = Branch.BranchReferralInitListener { _, _ ->
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        handleIntentData(intent)
        intent.data = null
    }

    /**
     * The popup presenter asks this before showing; false until the start screen is ready.
     */
    override fun canShowPopup(): Boolean = startScreenShown

    /**
     * Passes only while neither the hotspot popup nor the navigation bar's popup menu is visible.
     */
    override fun check(): Boolean = !isPopupShowing()

    override fun getSecondaryFragment(): RouterFragment? = getDialogRouter()

    override fun getMainFragment(): RouterFragment? = getMainRouter()

    /**
     * Forwards to onActivityResult so results delivered through this interface take the same path.
     */
    override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult(requestCode, resultCode, data)

    /**
     * Returns null before onCreate assigns the router, so interface callbacks that arrive early
     * can skip their work instead of throwing.
     */
    fun getDialogRouter(): RouterFragment? =
        if (::dialogRouterFragment.isInitialized) dialogRouterFragment else null

    /** The payment options' sign-in row: the sign-in screen, as the start's sign-in opens it. */
    override fun signIn() {
        // Does nothing while the dialog router is not yet initialized.
        getDialogRouter()?.let { getNavigationController2().showAuthorizationDialog(it, null, -1) }
    }

    /** The payment options' find-access row: the hotspot map, as its tab opens it. */
    override fun showFindAccessOnMap() = getNavigationController2().openCyveVan(getMainRouter(), null)

    /**
     * True when the hotspot popup dialog or the navigation bar's popup menu is showing; check and
     * onResume use it so the rate prompt never opens over either.
     */
    fun isPopupShowing(): Boolean {
        val popupDialog = mirovikPopupPresenter.dialog
        if (popupDialog != null && popupDialog.isShowing) {
            return true
        }
        val menuDialog = AppContainer.instance().navBarController.popupController?.popupDialog
        return menuDialog != null && menuDialog.isShowing
    }

    fun getMainRouter(): RouterFragment? =
        if (::routerFragment.isInitialized) routerFragment else null

    override fun getPresenter(): MirovikPopupPresenter = mirovikPopupPresenter

    /**
     * Runs once the start screen is up: it tells PromoManager, opens the popup gate, then shows
     * the single popup deferred while the gate was closed and clears it.
     */
    fun onStartScreenReady(fromOnboarding: Boolean) {
        PromoManager.getInstance().onStartScreenShown(fromOnboarding)
        startScreenShown = true
        val presenter = mirovikPopupPresenter
        if (presenter.pendingPopup != null) {
            Timber.tag("MirovikPopupPresenter").d("show deferred popup")
            presenter.showPopup(presenter.pendingPopup, true)
            presenter.pendingPopup = null
        }
    }

    /**
     * True only when the first SplashFragment is the last fragment in the dialog router. For
     * example, with three fragments and the SplashFragment at index 2 the result is true; once a
     * dialog is pushed above it the index no longer matches, and an empty router returns false
     * without searching.
     */
    fun isDialogAtTop(): Boolean {
        return if (dialogRouterFragment.fragmentCount() > 0) {
            findOnboardingFragmentIndex() == dialogRouterFragment.fragmentCount() - 1
        } else {
            false
        }
    }

    /**
     * Returns the first SplashFragment in the dialog router, or null when none is present.
     */
    fun getOnboardingFragment(): SplashFragment? {
        val index = findOnboardingFragmentIndex()
        return if (index == -1) {
            null
        } else {
            dialogRouterFragment.fragments()[index] as? SplashFragment
        }
    }

    /**
     * Returns -1 when the dialog router holds no SplashFragment.
     */
    fun findOnboardingFragmentIndex(): Int {
        return dialogRouterFragment.fragments().indexOfFirst {
            it is SplashFragment
        }
    }

    /**
     * Prefers the last DialogFragment or BaseFragment in the dialog router, then falls back to the
     * last BaseFragment in the main router; permission and activity results are forwarded to it.
     */
    fun getTopFragment(): Fragment? {
        return dialogRouterFragment.fragments().filter {
            it is DialogFragment || it is BaseFragment
        }.lastOrNull() ?: findLastMainFragment()
    }

    fun findLastMainFragment(): BaseFragment? {
        return routerFragment.fragments().lastOrNull { it is BaseFragment } as BaseFragment?
    }

    /**
     * Drains queued action commands one at a time: the first with data is removed, resolved
     * asynchronously, and the method returns; its success or error callback re-enters this method
     * for the next command. Only when no such command is left does it upload statistics, refresh
     * data, open the default screen and any resolved link, and finish with completeStartup. Each
     * resolution overwrites deepLinkToOpen, so the tail opens the link that was resolved last.
     */
    fun handlePendingDeepLink() {
        try {
            // Iterates over a copy so removing from the live queue cannot disturb the loop; the
            // removal is synchronized on the queue itself.
            for (command in HttpRequestHelper.copyPendingCommands() as ArrayList<HttpRequestHelper.Command>) {
                if (HttpRequestHelper.Command.CommandType.Action == command.type && !TextUtils.isEmpty(command.data)) {
                    val queue = HttpRequestHelper.pendingCommands
                    synchronized(queue) {
                        queue.remove(command)
                    }
                    val uri = Uri.parse(command.data)
                    val disposable = AppContainer.instance().deepLinkResolver.get().resolveDeepLink(uri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            deepLinkToOpen = result.value as DeepLinkItem?
                            val articleId = uri.getQueryParameter("article_id")
                            // When the resolver yields no item but the URI carries article_id, the
                            // article is requested directly through routeArticle.
                            if (deepLinkToOpen == null && articleId != null) {
                                routeArticle(articleId)
                            }
                            handlePendingDeepLink()
                        }, { error ->
                            Timber.e(error)
                            handlePendingDeepLink()
                        })
                    disposables.add(disposable)
                    // The rest of the startup work waits for the callback's recursive call.
                    return
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
        val readingMap = AppContainer.instance().statisticsUploader
        // The reading map upload is submitted to the background executor only while online.
        if (NetworkState.isOnline()) {
            TaskScheduler.DEFAULT_EXECUTOR.submit(ReadingMapUploadTask(readingMap))
        }

        AppContainer.instance().userDataSetController.get().refresh()
        AppContainer.instance().libraryController.refreshAsync()
        // The default screen opens here only into an empty main router and only while neither
        // block flag is set.
        if (routerFragment.fragmentCount() == 0 && !isStartupBlocked && !isNavigationBlocked) {
            openDefaultScreen()
        }
        // A resolved link marks onboarding as passed and clears the intro flag, so the splash flow
        // will not send the user back to onboarding over the link.
        deepLinkToOpen?.let { deepLink ->
            openDefaultScreen()

            val settings = AppContainer.instance().userSettings
            settings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
            settings.setOnboardingIntroNeeded(false)
            settings.statePrefs.edit().putBoolean("is_onboarding_passed", true).apply()
            // HotSpot links stop after the default screen. FindHotspot either requests location
            // now or waits behind a visible SplashFragment; any other link first leaves the splash
            // for the start screen and then navigates.
            if (deepLink !is DeepLinkItem.HotSpot) {
                if (deepLink is DeepLinkItem.FindHotspot) {
                    if (!isDialogAtTop()) {
                        requestLocationForHotspot()
                    } else {
                        pendingFindHotspot = true
                    }
                } else {
                    routeToStartScreen(false)
                    navigateToDeepLink(deepLink)
                }
            }
            deepLinkToOpen = null
        }
        // Runs last on every path that reaches the tail, so the first authorization prompt follows
        // deep link handling.
        completeStartup()
    }

    /**
     * With fine location granted, it acts only while the geofencer is tracking: it asks for a
     * fresh status and shows the search progress dialog. Without the permission, it shows the
     * permission screen when the server configuration enables hotspots. With the permission but no
     * tracking, nothing happens.
     */
    fun requestLocationForHotspot() {
        if (permissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            if (getMirovikController2().geofencer?.isTracking() == true) {
                getMirovikController2().requestStatusUpdate(false)
                showHotspotSearchDialog(true)
            }
        } else if (AppContainer.instance().appConfiguration.server.hotspotsEnabled) {
            getNavigationController2().showGeofencingPermission(getDialogRouter())
        }
    }

    /**
     * Removes the SplashFragment, then either opens the onboarding intro or marks the start screen
     * ready. The intro needs completeStartup true, the onboarding experiment, the stored intro
     * flag and an activity that is not finishing. An article_id in the activity's intent is opened
     * afterwards.
     */
    fun routeToStartScreen(completeStartup: Boolean) {
        val onboardingFragment = getOnboardingFragment()
        if (onboardingFragment != null) {
            dialogRouterFragment.removeFragment(onboardingFragment)
        }
        val settings = AppContainer.instance().userSettings
        val needShowIntro = settings.isOnboardingExperiment() &&
                settings.statePrefs.getBoolean("need_show_onboarding_intro", false)

        if (completeStartup && needShowIntro && !isFinishing) {
            showOnboardingScreen(false)
        } else {
            onStartScreenReady(false)
        }

        intent.data?.getQueryParameter("article_id")?.let { articleId ->
            routeArticle(articleId)
        }
    }

    /**
     * Builds the AuthorizationFlow subclass used by showAuthorizationFlow: cancelling finishes the
     * activity, an entered server URL reopens the authorization dialog with SERVER_URL, and
     * onError stays silent whenever skipAuthorization returns true.
     */
    fun createAuthDialog() {
        val authCallback = object : AuthorizationFlow(this, true) {
            override fun onCancel() {
                finish()
                super.onCancel()
            }

            override fun onServerUrlEntered(url: String) {
                val bundle = BundleUtils.of("SERVER_URL", url)
                getDialogRouter()?.let { getNavigationController2().showAuthorizationDialog(it, bundle, -1) }
            }

            override fun onError(message: String, error: Boolean) {
                if (!skipAuthorization()) {
                    super.onError(message, error)
                }
            }

            // Not a pure check: a true result first runs handlePendingDeepLink, so onError and
            // showAuthorizationFlow also trigger deep link handling through it. It returns false
            // when a custom server is set, or when the configured server is not offline and no
            // services exist; for example, an offline configuration with zero services returns
            // true.
            override fun skipAuthorization(): Boolean {
                if (!TextUtils.isEmpty(customServerUrl)) {
                    return false
                }
                if (!AppContainer.instance().appConfiguration.server.isOffline &&
                    AppContainer.instance().serviceManager.services.size == 0
                ) {
                    return false
                }
                handlePendingDeepLink()
                return true
            }
        }
        authDialog = authCallback
        authCallback.apply {
            if (!TextUtils.isEmpty(customServerUrl)) {
                serverUrl = customServerUrl
            }

            // A successful authorization goes back to deep link handling so queued commands run
            // against the authorized service.
            listener = AuthorizationCallbacks.Listener { handlePendingDeepLink() }

            forceAuthAction = ActionListener(this@MainActivity)

            cancelAction = CancelAuthorizationAction(this@MainActivity)

            dialogCancelAction = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }

            descriptionText = resources.getString(R.string.dlg_authorization_required)
        }
    }

    /**
     * The badge is visible only when showHotspot is true and the device is online. Only the first
     * navigation bar button named HOTSPOT_MAP or MORE gets it, because the loop stops at that
     * match. The popup menu's HOTSPOT_MAP item gets the same flag.
     */
    fun updateHotspotButtonVisibility(showHotspot: Boolean) {
        val navigationBar = findViewById<ViewGroup>(R.id.navigation_bar)
        val navBarController = AppContainer.instance().navBarController
        val visible = showHotspot && NetworkState.isOnline()
        for (index in 0 until navigationBar.childCount) {
            val button = navigationBar.getChildAt(index) as NavigationBarButton
            if (button.buttonName == NavBarController.NavigationButtonType.HOTSPOT_MAP ||
                button.buttonName == NavBarController.NavigationButtonType.MORE
            ) {
                button.badge?.visibility = if (visible) View.VISIBLE else View.GONE
                break
            }
        }

        navBarController.popupController?.items
            ?.find { it.buttonType == NavBarController.NavigationButtonType.HOTSPOT_MAP }
            ?.hasBadge = visible
    }

    /**
     * Works only once: the first call clears isInitPending before showAuthorizationFlow, which
     * would otherwise return early.
     */
    fun completeStartup() {
        if (isInitPending) {
            isInitPending = false
            showAuthorizationFlow()
        }
    }

    /**
     * Does nothing while startup is pending. Otherwise it dismisses activeDialog, rebuilds the
     * flow and picks a service: the current one when no server URL is set, else the listed service
     * whose url matches. No service while offline leads to a silent authorization or a
     * ServiceSelectionDialog, unless skipAuthorization returns true; no service while online
     * starts authorization; a found service is authorized directly.
     */
    fun showAuthorizationFlow() {
        if (isInitPending) {
            return
        }

        activeDialog?.let {
            it.setOnDismissListener(null)
            it.dismiss()
        }

        createAuthDialog()

        val flow = authDialog
        if (flow != null && !flow.isInProgress) {
            var service: Service? = null
            // serverUrl is filled from customServerUrl in createAuthDialog, so an empty value
            // means no offline server link was applied.
            if (TextUtils.isEmpty(flow.serverUrl)) {
                service = flow.serviceManager.getCurrentService()
            } else {
                val url = flow.serverUrl
                if (!TextUtils.isEmpty(url)) {
                    service = flow.serviceManager.services.firstOrNull { url == it.url }
                }
            }

            if (service == null) {
                if (!NetworkState.isOnline()) {
                    if (!flow.skipAuthorization()) {
                        if (flow.isSilent) {
                            flow.listener?.onAuthorized()
                        } else {
                            // isInProgress stays true until the selection dialog reports a choice
                            // or a cancel.
                            flow.isInProgress = true
                            val dialog = ServiceSelectionDialog(flow.context)
                            dialog.onSelected = ServiceSelectionDialog.OnSelectedListener {
                                flow.isInProgress = false
                                flow.listener?.onAuthorized()
                            }
                            dialog.onCancel = ServiceSelectionDialog.OnCancelListener {
                                flow.isInProgress = false
                            }
                            dialog.message = flow.descriptionText
                            dialog.show()
                        }
                    }
                } else {
                    flow.isInProgress = true
                    flow.startAuthorization()
                }
            } else {
                flow.isInProgress = true
                flow.authorize(false)
            }
        }
    }

    /**
     * Requests the article through articles/GetItems. The response is parsed by ResultHandler(1)
     * on the io scheduler and handed to ArticleResultHandler on the main thread. Errors are passed
     * to ResultHandler(1).accept and then dropped by onErrorComplete, so the subscription always
     * ends quietly.
     */
    fun routeArticle(articleId: String) {
        val service = ServiceUtils.getCurrentService()
        val params = HashMap<String, String>()
        val request = ApiRequest(service, "articles/GetItems")
        request.addParam("articles", articleId)
        request.addParam("pages", "")
        request.addParam("options", "1")
        request.addParam("comment", "LatestByAll")
        request.addParam("viewType", "bookmarks")
        for (key in params.keys) {
            request.addParam(key, params[key])
        }
        val articleHandler = ArticleResultHandler(this)
        val disposable = Completables.subscribeSilently(
            request.execute()
                .observeOn(Schedulers.io())
                .map { ResultHandler(1).apply(it)!! }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { articleHandler.invoke(it) }
                .doOnError { ResultHandler(1).accept(it) }
                .ignoreElement()
                .onErrorComplete()
        )
        disposables.add(disposable)

        // Clears the activity's intent data so routeToStartScreen, which reads article_id from
        // that intent, does not request the same article again.
        intent.data = null
    }

    /**
     * With the SplashFragment on top, back goes straight to the default handling. Otherwise the
     * dialog router gets the first chance when it holds fragments, then the main router, and the
     * default handling runs only if neither consumed the press.
     */
    override fun onBackPressed() {
        if (isDialogAtTop()) {
            super.onBackPressed()
            return
        }

        if (dialogRouterFragment.fragmentCount() < 1 || !dialogRouterFragment.handleBackPressed()) {
            if (!routerFragment.handleBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Dependencies are read before super.onCreate. When AppInitializer has no component yet, rate
     * and permissionHelper stay unassigned, and AppInitializer itself is only created after
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppInitializer.instance?.component?.let { appComponent ->
            val coreComponent = appComponent.appComponent
            val context = coreComponent.context
            val settings = checkNotNull(coreComponent.appSettings)
            val subscriptions = appComponent.listProvider.get() as ServiceReachabilityManager
            val configuration = checkNotNull(coreComponent.accountSession)
            // The rate dialog and the store page it opens need an activity: the graph's context is the application's.
            rate = RateController(this, settings, subscriptions, configuration)
            permissionHelper = checkNotNull(coreComponent.permissionChecker)
            // Fails fast with IllegalStateException when the component has no hotspot manager.
            checkNotNull(coreComponent.mirovikManager)
        }

        super.onCreate(savedInstanceState)

        if (AppInitializer.instance == null) {
            AppInitializer.instance = AppInitializer(this)
        }

        applyTheme()
        setContentView(R.layout.pr_main)

        // A fresh launch has no saved state and defaults to showing the splash.
        shouldShowSplash = savedInstanceState?.getBoolean(needShowSplashKey, true) ?: true

        val presenter = MirovikPopupPresenter()
        val presenterDisposables = CompositeDisposable()
        // Its own disposable set keeps the presenter's bus subscription separate from disposables;
        // onDestroy clears it first.
        presenter.subscription = presenterDisposables
        presenter.host = this
        presenter.context = this
        mirovikPopupPresenter = presenter

        mirovikListener = HotzoneStateListener(this)

        val decorView = window.decorView
        val bus = RxBus.instance
        // The presenter and HotspotsEventHandler below both listen to HotspotsChangedEvent, each
        // in its own disposable set.
        presenterDisposables.add(
            bus.listen(HotspotsChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HotspotsChangedConsumer(presenter))
        )
        decorView.addOnLayoutChangeListener(DecorLayoutListener(presenter, decorView))
        presenter.showPending()
        hotspotObserver = HotspotObserver(this)

        val syncCompletable = AppContainer.instance().userDataSetController.get().sync(true)
        // Sync failures are turned into completion, so a failed sync neither crashes nor blocks
        // startup.
        disposables.add(Completables.subscribeSilently(syncCompletable.onErrorComplete()))

        val hotspotsEventHandler = HotspotsEventHandler(this)
        disposables.add(
            bus.listen(HotspotsChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hotspotsEventHandler.invoke(it) }
        )
        disposables.add(
            AppContainer.instance().serviceReachabilityManager().subscribe(MainActivityConsumer(this))
        )

        val notificationEventHandler = NotificationEventHandler(this)
        disposables.add(
            bus.listen(NotificationEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notificationEventHandler.invoke(it) }
        )

        dialogRouterFragment = findViewById<FragmentContainerView>(R.id.dialog_fragment_container).getFragment()
        // Root fragments are installed only when the router has none, so a recreated activity
        // keeps its restored stack.
        if (!dialogRouterFragment.hasRootFragment()) {
            dialogRouterFragment.setRootFragment(EmptyFragment())
            dialogRouterFragment.setRootFragment(SplashFragment())
        }
        dialogRouterFragment.addOnBackStackChangedListener(DialogFragmentLifecycleCallbacks(this))

        routerFragment = findViewById<FragmentContainerView>(R.id.fragment_container_view).getFragment()

        val navigationBar = findViewById<ViewGroup>(R.id.navigation_bar)
        val navigationBarController = AppContainer.instance().navBarController
        // The buttons need both routers, so this runs after both have been looked up.
        navigationBarController.setupRouterButtons(this@MainActivity, navigationBar, routerFragment, dialogRouterFragment)

        updateManager = AppUpdateHandler(this@MainActivity)

        Timber.tag("DeepLink").i("OnCreate getIntent: $intent")

        // Events are mapped on the computation scheduler and applied on the main thread; stream
        // errors go to RouterErrorLogger.
        disposables.add(
            bus.listen(ContentUpdateEvent::class.java)
                .observeOn(Schedulers.computation())
                .map { ContentUpdateMapper.instance.invoke(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ContentUpdateHandler(), { RouterErrorLogger.instance.invoke(it) })
        )

        // A sign-in event whose mapped service is not authorized opens the migration prompt, whose
        // dismiss, sign-in and cancel actions are dispatched through handlers built with index 0.
        disposables.add(
            bus.listen(ServiceSignInEvent::class.java)
                .observeOn(Schedulers.computation())
                .map { ServiceEventMapper.instance.invoke(it) as Service }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { service ->
                    if (!service.isAuthorized()) {
                        if (migrationDialog == null) {
                            val builder = AlertDialog.Builder(this)
                            val message = getString(
                                R.string.migration_sign_in,
                                AppContainer.instance().appConfiguration.appName
                            )
                            builder.setMessage(message)
                            builder.setOnDismissListener(DismissDispatcher(0, this))
                            builder.setPositiveButton(R.string.sing_in, DialogButtonDispatcher(0, this))
                            builder.setNegativeButton(R.string.btn_cancel, SettingsDialogDispatcher(0, this))
                            migrationDialog = builder.show()
                        }
                    }
                }
        )

        // An openDeeplink extra is navigated to right away, then the splash is left for the start
        // screen. A glanceDeeplink extra is turned into VIEW data on the intent, so
        // processIncomingIntent in onStart handles it like any incoming link.
        intent?.extras?.let { extras ->
            extras.getParcelable<DeepLinkItem>("openDeeplink")?.let { deeplink ->
                navigateToDeepLink(deeplink)
                routeToStartScreen(false)
            }
            extras.getString("glanceDeeplink")?.let { glanceDeeplink ->
                intent.apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(glanceDeeplink)
                }
            }
        }

        val navigationBarContainer = findViewById<View>(R.id.navigation_bar_container)
        // The navigation bar container adjusts to window insets through this listener.
        ViewCompat.setOnApplyWindowInsetsListener(navigationBarContainer, NavigationBarInsetsListener())
    }

    /**
     * Tears down what onCreate built: the presenter's subscriptions and dialog, the activity's
     * disposables, and the update listener.
     */
    override fun onDestroy() {
        val presenter = mirovikPopupPresenter
        presenter.subscription.clear()
        val popupDialog = presenter.dialog
        if (popupDialog != null) {
            popupDialog.dismiss()
            presenter.dialog = null
        }
        disposables.clear()
        updateManager.appUpdateManager.unregisterListener(updateManager)
        super.onDestroy()
    }

    /**
     * A new intent with data first closes the topmost closable dialog so the link is not hidden.
     * Server links are read next. The routing then depends on the intent: a custom server handles
     * it directly, an openDeeplink extra without data is resolved at once, a glance link reruns
     * processIncomingIntent on the rewritten activity intent, and anything else restarts the
     * Branch session.
     */
    override fun onNewIntent(intent: Intent) {
        Timber.tag("DeepLink").i("onNewIntent getIntent: $intent")
        var hasGlanceDeeplink = false
        if (intent.data != null) {
            dialogRouterFragment.fragments().lastOrNull { it is ClosableDialogFragment }
                ?.let { (it as ClosableDialogFragment).close() }
        }
        readInstallDeepLink(intent)
        val glanceDeeplink = (intent.extras ?: Bundle()).getString("glanceDeeplink")
        if (glanceDeeplink != null) {
            // The glance link is written into the activity's current intent, not the new one,
            // because processIncomingIntent reads getIntent().
            getIntent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(glanceDeeplink)
            }
            hasGlanceDeeplink = true
        }

        if (!TextUtils.isEmpty(customServerUrl)) {
            handleIntentData(intent)
        } else if (intent.data == null && intent.hasExtra("openDeeplink")) {
            deepLinkToOpen = intent.getParcelableExtra<DeepLinkItem>("openDeeplink")
            handlePendingDeepLink()
        } else if (hasGlanceDeeplink) {
            processIncomingIntent()
        } else {
            pendingUri = null
            // The new intent replaces the activity's intent before reInit, because branchListener
            // reads the activity's intent when the session answers.
            setIntent(intent.putExtra("branch_force_new_session", true))
            Branch.sessionBuilder(this)
                .withCallback(branchListener)
                .reInit()
        }
        // An article_id on the new intent is opened regardless of the branch taken above.
        intent.data?.getQueryParameter("article_id")?.let { routeArticle(it) }
        super.onNewIntent(intent)
    }

    /**
     * Cancels both delayed runnables and the network observer, and ends the startup wait for
     * showAuthorizationFlow.
     */
    override fun onPause() {
        fallbackRunnable?.let { handler.removeCallbacks(it) }
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        fallbackRunnable = null
        subscription?.dispose()
        isInitPending = false
        super.onPause()
    }

    /**
     * Callback is triggered when user has granted or declined permission
     * via corresponding system dialog
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For these two request codes, every denied permission is remembered under its own key in
        // private preferences. A result of 0 means granted, and permissionIndex walks grantResults
        // in step with permissions.
        if (requestCode == 124 || requestCode == 125) {
            var permissionIndex = 0
            for (permission in permissions) {
                val permissionGranted = grantResults[permissionIndex++] == 0
                if (!permissionGranted) {
                    getSharedPreferences(AppConfiguration.databaseName, 0)
                        .edit()
                        .putBoolean("Permission.Asked.$permission", true)
                        .apply()
                }
            }
        }

        // Code 125 retries the hotspot search once fine location is granted; every other code goes
        // to the top fragment. The authorization flow is retried after either.
        if (requestCode == 125) {
            if (permissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                requestLocationForHotspot()
            }
        } else {
            getTopFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        showAuthorizationFlow()
    }

    override fun onResume() {
        super.onResume()

        // Rate prompt rules: not blocked by a popup, rating enabled, online, and at least one
        // service available. The current version must not be the one recorded under
        // ask_for_review_version or unhandled_crash_app_version, and the app must have had a long
        // session.
        if (!isPopupShowing()) {
            val rate = rate
            if (!rate.tracker.features.rateDisabled &&
                NetworkState.isOnline() &&
                rate.serviceReachability.getServices(false).isNotEmpty()
            ) {
                val settings = rate.repository
                val prefs = settings.mPrefs
                if (settings.deviceInfo.versionName != prefs.getString("ask_for_review_version", null)) {
                    // 345600000 ms is 4 days, and 240000 ms (4 minutes) with debug_rate on. It is
                    // measured from the last time this version was asked.
                    val askInterval = if (prefs.getBoolean("debug_rate", false)) 240000 else 345600000
                    if (System.currentTimeMillis() - prefs.getLong("current_version_last_time_ask", 0L) >= askInterval &&
                        settings.deviceInfo.versionName != prefs.getString("unhandled_crash_app_version", null)
                    ) {
                        // 604800000 ms is 7 days, and 420000 ms (7 minutes) with debug_rate on.
                        // For example, installed 8 days ago and last asked 5 days ago passes both
                        // checks. The install time is the number after the "|" in the stored
                        // string; an empty value counts as 0, which always passes.
                        val installInterval = if (prefs.getBoolean("debug_rate", false)) 420000 else 604800000
                        val installedTime = prefs.getString("current_version_installed_time", null)
                        val installedAt = if (!TextUtils.isEmpty(installedTime)) {
                            installedTime!!.split("|")[1].toLong()
                        } else {
                            0L
                        }
                        if (System.currentTimeMillis() - installedAt >= installInterval &&
                            prefs.getBoolean("had_long_session", false)
                        ) {
                            // The ask time is stored before anything is shown, so the prompt is
                            // not repeated on the next resume whatever the user chooses.
                            rate.repository.mPrefs.edit()
                                .putLong("current_version_last_time_ask", System.currentTimeMillis())
                                .apply()
                            // Either the Play in-app review flow is requested, or a three-button
                            // dialog is shown on the rate controller's context.
                            if (rate.tracker.features.useInAppReview) {
                                val context = applicationContext ?: this
                                val reviewManager = ReviewManagerFactory.create(context)
                                val request = reviewManager.requestReviewFlow()
                                request.addOnCompleteListener(ReviewFlowListener(reviewManager, this, rate))
                            } else {
                                val context = rate.context
                                android.app.AlertDialog.Builder(context)
                                    .setTitle(R.string.rate_us)
                                    .setMessage(context.getString(R.string.rate_body, context.getString(R.string.app_name)))
                                    .setPositiveButton(R.string.rate, DialogClickHandler(2, rate))
                                    .setNeutralButton(R.string.rate_not_now, AlertDialogClickHandler(4, rate))
                                    .setNegativeButton(R.string.rate_do_not_ask_anymore, DialogButtonDispatcher(2, rate))
                                    .create()
                                    .show()
                            }
                        }
                    }
                }
            }
        }

        // On every connectivity change it retries authorization when online, refreshes the hotspot
        // badge and shows any pending popup.
        subscription = NetworkState.observe { _: Boolean ->
            if (NetworkState.isOnline()) {
                showAuthorizationFlow()
            }
            updateHotspotButtonVisibility(getMirovikController2().mirovikEnabled)
            mirovikPopupPresenter.showPending()
        }

        // While startup is pending this returns early; after that, each resume retries
        // authorization.
        showAuthorizationFlow()
        mirovikPopupPresenter.showPending()

        val mirovikController = getMirovikController2()
        // A result of 0 means the permission is granted; without it the current hotspot is cleared
        // instead of refreshed.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            mirovikController.requestStatusUpdate(false)
        } else {
            mirovikController.clearCurrentHotspot()
        }

        val appUpdateInfoTask = updateManager.appUpdateManager.appUpdateInfo
        val updateInfoHandler = UpdateInfoHandler(updateManager)
        // The update info is only handled when the task succeeds; failures are not observed here.
        appUpdateInfoTask.addOnSuccessListener { updateInfoHandler.invoke(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(needShowSplashKey, shouldShowSplash)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Status and result subscriptions are added to disposablesOnStop, so onStop drops them
        // together.
        disposablesOnStop.add(getMirovikController2().observeStatus { mirovikListener.accept(it) })
        val mirovikController = getMirovikController2()
        // The subscription is made while holding the subject's monitor. An IllegalStateException
        // is logged and replaced by EmptyDisposable, so the add below still works.
        val hotspotsDisposable: Disposable = try {
            synchronized(mirovikController.resultSubject) {
                mirovikController.resultSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { hotspotObserver.accept(it) }
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
            EmptyDisposable.INSTANCE
        }
        disposablesOnStop.add(hotspotsDisposable)

        // With a SplashFragment present, promotions load only while it is on top. Without one,
        // checkOnboarding is posted to run after the decor view's pending work when the splash is
        // still wanted; otherwise the navigation bar container is made visible.
        if (getOnboardingFragment() != null) {
            if (isDialogAtTop()) {
                PromoManager.getInstance()
                val service = AppContainer.instance().serviceManager.getCurrentService()
                PromoManager.load(service, disposables, PromoLoadedListener(this))
            }
        } else if (shouldShowSplash) {
            window.decorView.post { checkOnboarding(this) }
        } else {
            findViewById<ViewGroup>(R.id.navigation_bar_container).visibility = View.VISIBLE
        }
        // Runs on every start, so each return to the foreground handles whatever data the
        // activity's intent still carries.
        processIncomingIntent()
    }

    /**
     * Drops the start-scoped subscriptions and stops hotspot controller updates.
     */
    override fun onStop() {
        super.onStop()
        disposablesOnStop.clear()
        AppContainer.instance().mirovikController.stopUpdates()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 10001, book details open in the dialog router only when open_details is
        // true, a book id is present and details are not already the top fragment. Other results
        // go to the top fragment, and a non-OK result for the update request is logged.
        if (requestCode == 10001) {
            val openDetails = data?.extras?.getBoolean("open_details") ?: false
            val bookId: String = data?.extras?.getString("book") ?: ""

            if (openDetails && bookId.isNotEmpty() && getTopFragment() !is BookDetailsFragment) {
                AppContainer.instance().navigationController
                    .openBookDetails(dialogRouterFragment, bookId)
            }
        } else {
            getTopFragment()?.onActivityResult(requestCode, resultCode, data)
            if (requestCode == updateManager.requestCode && resultCode != RESULT_OK) {
                Timber.e("Application update flow failed with result code: $resultCode")
            }
        }

        // The base class receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Configuration changes are pushed to every BaseFragment in both routers.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (fragment in routerFragment.fragments()) {
            if (fragment is BaseFragment) {
                fragment.onConfigurationChanged(newConfig)
            }
        }
        for (fragment in dialogRouterFragment.fragments()) {
            if (fragment is BaseFragment) {
                fragment.onConfigurationChanged(newConfig)
            }
        }
    }

    /**
     * A VIEW intent with data is checked as a server link; when it is one, the activity's intent
     * loses its data and openDeeplink extra so normal deep link handling skips it. Without such an
     * intent, a stored installDeepLink is parsed and removed only if it was a server link; parse
     * errors are logged and the value kept.
     */
    fun readInstallDeepLink(intent: Intent) {
        val uri = intent.data
        if (Intent.ACTION_VIEW == intent.action && uri != null) {
            if (parseOfflineParams(uri)) {
                getIntent()?.data = null
                getIntent()?.removeExtra("openDeeplink")
                pendingUri = null
            }
        } else if (AppContainer.instance().userSettings.mPrefs.contains("installDeepLink")) {
            val offlineUrl = AppContainer.instance().userSettings.mPrefs.getString("installDeepLink", null)
            try {
                if (parseOfflineParams(Uri.parse(offlineUrl))) {
                    AppContainer.instance().userSettings.mPrefs.edit().remove("installDeepLink").apply()
                }
            } catch (th: Throwable) {
                Timber.e(th, "readDeepLinkCommand")
            }
        }
    }

    /**
     * Waits for a Branch session when no custom server is set, the device is online and the link
     * is not a direct app-scheme link. The 10-second fallback then handles the intent itself, and
     * branchListener cancels it when Branch answers first. In every other case the intent is
     * handled at once.
     */
    fun processIncomingIntent() {
        readInstallDeepLink(intent)
        val intentUri = intent.data
        // A pressreader:// link that did not come through Branch is handled directly
        var isDirectAppLink = false
        // An app-scheme link with a non-empty _branch_referrer still goes through Branch; without
        // one it is handled directly.
        if (intentUri != null && intentUri.toString().startsWith("pressreader://")) {
            val referrer = intent.data?.getQueryParameter("_branch_referrer")
            if (referrer.isNullOrEmpty()) {
                isDirectAppLink = true
            }
        }
        if (TextUtils.isEmpty(customServerUrl) && NetworkState.isOnline() && !isDirectAppLink) {
            val timeout = Runnable {
                handleIntentData(intent)
                intent.data = null
            }
            timeoutRunnable = timeout
            handler.postDelayed(timeout, 10000L)

            Branch.sessionBuilder(this)
                .withCallback(branchListener)
                .withData(intent?.data)
                .init()
        } else {
            handleIntentData(intent)
            intent.data = null
        }
    }

    /**
     * Clears the openDeeplink extra and pendingUri first. A stored access token is verified, with
     * errors ignored, and the rest is delegated to TokenVerifiedAction together with the uri and
     * callback. Otherwise a uri is resolved into deepLinkToOpen, with the callback running on
     * success or error. With no uri, or if subscribing throws, the callback is run through
     * runOnUiThread.
     */
    @SuppressLint("CheckResult")
    fun readDeepLinkCommand(uri: Uri?, callback: () -> Unit) {
        getIntent()?.removeExtra("openDeeplink")
        pendingUri = null

        val prefs = AppContainer.instance().userSettings.mPrefs
        if (prefs.contains("radiantAccessToken")) {
            val token = prefs.getString("radiantAccessToken", null)
            RadiantTokenVerifier().verify(token)
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { TokenVerifiedAction(this, uri, callback).run() }
            return
        }
        if (uri != null) {
            try {
                val disposable = AppContainer.instance().deepLinkResolver.get().resolveDeepLink(uri)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        deepLinkToOpen = result.value as DeepLinkItem?
                        callback()
                    }, { error ->
                        Timber.e(error)
                        callback()
                    })
                disposables.add(disposable)
                return
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        try {
            runOnUiThread { callback() }
        } catch (th: Exception) {
            Timber.e(th, "readDeepLinkCommand")
        }
    }

    /**
     * Returns false only for URIs that are not server links; true means the link was consumed even
     * when nothing was applied. Server changes need the allow_change_server_url resource to parse
     * as true and a non-empty server parameter. The value is lower-cased and trimmed of spaces and
     * control characters, and only http or https values are used: without credentials they become
     * customServerUrl, with credentials they open the authorization dialog.
     */
    fun parseOfflineParams(uri: Uri): Boolean {
        Timber.tag("DeepLink").d("parseOfflineParams ${uri.buildUpon().clearQuery().build()}")
        if (!isOfflineServerUri(uri)) {
            return false
        }

        val remoteServerUrl = uri.getQueryParameter("server")

        if (!AppContainer.instance().context.getString(R.string.allow_change_server_url).toBoolean() ||
            TextUtils.isEmpty(remoteServerUrl)
        ) {
            return true
        }

        val serverAddress = remoteServerUrl?.lowercase(Locale.getDefault())?.trim { it <= ' ' }
        if (serverAddress?.startsWith("http://") == true || serverAddress?.startsWith("https://") == true) {
            val username = uri.getQueryParameter("user-name")
            val password = uri.getQueryParameter("password")

            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                customServerUrl = serverAddress
            } else {
                val extras = Bundle().apply {
                    putString("username", username)
                    putString("password", password)
                    putString("SERVER_URL", serverAddress)
                }

                getDialogRouter()?.let { getNavigationController2().showAuthorizationDialog(it, extras, -1) }
            }
        }

        return true
    }

    /**
     * Only VIEW or MAIN intents with data replace pendingUri; other intents fall back to whatever
     * pendingUri already holds. Every call ends in handlePendingDeepLink through the callback.
     */
    fun handleIntentData(intent: Intent) {
        if ((Intent.ACTION_VIEW == intent.action || Intent.ACTION_MAIN == intent.action) && intent.data != null) {
            pendingUri = intent.data
        }

        readDeepLinkCommand(pendingUri) {
            handlePendingDeepLink()
        }
    }

    /**
     * Counts library items not marked for delete, then picks the start item in this order:
     * pendingDeepLink; MyLibrary when offline with a non-empty library; the saved start link;
     * MyLibrary when nothing is saved. A saved MyLibrary is swapped for PublicationsCatalog when
     * empty: for example, online with every item marked for delete gives activeItems 0 and opens
     * the catalog.
     */
    fun openDefaultScreen() {
        var activeItems = 0
        for (item in AppContainer.instance().libraryController.getItems()) {
            if (!item.isMarkedForDelete) {
                activeItems++
            }
        }
        val isLibraryEmpty = activeItems == 0

        var selectedItem = AppContainer.instance().userSettings.getStartDeepLink()
        val pending = pendingDeepLink

        if (pending != null) {
            selectedItem = pending
        } else if (!NetworkState.isOnline() && !isLibraryEmpty) {
            selectedItem = DeepLinkItem.MyLibrary()
        } else if (selectedItem != null) {
            if (selectedItem is DeepLinkItem.Newsfeed && !AppContainer.instance().serviceManager.isSignedIn()) {
                val newsfeedEnabled = AppContainer.instance().appConfiguration.features.newsfeedEnabled
            }
            if (selectedItem is DeepLinkItem.MyLibrary && isLibraryEmpty) {
                selectedItem = DeepLinkItem.PublicationsCatalog()
            }
        } else {
            selectedItem = DeepLinkItem.MyLibrary()
        }

        navigateToDeepLink(selectedItem)
        // Any earlier fallback is cancelled before a new one is posted, so only one navigation bar
        // setup is pending at a time.
        fallbackRunnable?.let { handler.removeCallbacks(it) }

        val fallback = Runnable { attachNavigationBar(this) }
        fallbackRunnable = fallback
        handler.postDelayed(fallback, 4000L)
    }

    fun navigateToDeepLink(item: DeepLinkItem) {
        getNavigationController2().handleDeepLink(routerFragment, dialogRouterFragment, item)
    }

    /**
     * Stores the experiment flag. When enabled, it sets the OnboardingStarted analytics user
     * property to "true"; when disabled, it marks onboarding as passed and turns the intro off,
     * the same three writes handlePendingDeepLink makes. The derived flags are then recomputed.
     */
    fun setOnboardingExperimentState(enabled: Boolean) {
        AppContainer.instance().userSettings.statePrefs.edit()
            .putBoolean("show_onboarding_experiment_state", enabled)
            .apply()
        if (enabled) {
            val analytics = AnalyticsEvents.AnalyticsHelper.getAnalytics(this)
            val value = if (enabled) "true" else "false"
            analytics.setUserProperty(AnalyticsEvents.AnalyticsKey.OnboardingStarted.value, value)
            Timber.tag("FirebaseUserProperties").d("OnboardingStarted: $value")
        } else {
            val settings = AppContainer.instance().userSettings
            settings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
            settings.setOnboardingIntroNeeded(false)
            settings.statePrefs.edit().putBoolean("is_onboarding_passed", true).apply()
        }
        AppContainer.instance().userSettings.initOnboardingFlags()
    }

    /**
     * Records that onboarding was shown, turns off the intro flag and opens onboarding in the
     * dialog router in MODE_UPGRADE or MODE_INTRO.
     */
    fun showOnboardingScreen(upgradedUser: Boolean) {
        AppContainer.instance().userSettings.statePrefs.edit()
            .putBoolean("onboarding_upgraded_shown", true)
            .apply()

        val bundle = Bundle().apply {
            putString("MODE_KEY", if (upgradedUser) "MODE_UPGRADE" else "MODE_INTRO")
        }

        AppContainer.instance().userSettings.setOnboardingIntroNeeded(false)
        getNavigationController2().openOnboarding(dialogRouterFragment, bundle, -1)
    }

    /**
     * The dialog is built once and kept: hiding only dismisses it, so the next show reuses the
     * same instance.
     */
    fun showHotspotSearchDialog(show: Boolean) {
        if (show) {
            if (loadingDialog == null) {
                AlertDialog.Builder(this).run {
                    setView(LayoutInflaterProvider.get(this@MainActivity).inflate(R.layout.dialog_search_hotspot_progress, null))
                    create()
                }.run {
                    setCanceledOnTouchOutside(true)
                    // A color of 0 is fully transparent, so only the inflated progress layout is
                    // visible.
                    window?.setBackgroundDrawable(ColorDrawable(0))
                    loadingDialog = this
                }
            }
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    companion object {

        /**
         * When the onboarding experiment is on, onboarding is still needed and not yet passed, it
         * drives the SplashFragment's view model. Its delayed runnable is cancelled, the action
         * buttons are hidden and, unless the model is delayed, it navigates to GetStarted.
         * Otherwise it routes to the start screen, allowing the intro only when an experiment
         * state has ever been stored.
         */
        @JvmStatic
        fun checkOnboarding(activity: MainActivity) {
            val hasExperimentState = AppContainer.instance().userSettings.statePrefs
                .contains("show_onboarding_experiment_state")
            val settings = AppContainer.instance().userSettings
            val needShowOnboarding = settings.statePrefs.getBoolean("need_show_onboarding", false)
            val onboardingCompleted = settings.isOnboardingPassed()

            if (settings.isOnboardingExperiment() && needShowOnboarding && !onboardingCompleted) {
                val fragment = activity.getOnboardingFragment()
                if (fragment != null) {
                    val viewModel = fragment.viewModel
                    viewModel.handler?.removeCallbacks(viewModel.delayedRunnable)
                    viewModel.emit(OnboardingAction.HideActionButtons)
                    if (!viewModel.delayed) {
                        viewModel.emit(
                            OnboardingAction.Navigate(OnboardingAction.Destination.GetStarted, Bundle(), -1)
                        )
                    }
                }
            } else {
                activity.routeToStartScreen(hasExperimentState)
            }
        }

        /**
         * Does nothing once the activity is finishing, because this runs from the delayed fallback
         * posted by openDefaultScreen.
         */
        @JvmStatic
        fun attachNavigationBar(activity: MainActivity) {
            if (!activity.isFinishing) {
                val viewGroup = activity.findViewById<ViewGroup>(R.id.navigation_bar)
                val navigationBarController: NavBarController = AppContainer.instance().navBarController
                activity.routerFragment
                activity.dialogRouterFragment
                navigationBarController.setupButtons(activity, viewGroup)
            }
        }

        @JvmStatic
        fun getMirovikController2(): HotzoneController = AppContainer.instance().mirovikController

        @JvmStatic
        fun getNavigationController2(): NavigationController = AppContainer.instance().navigationController

        /**
         * True when the link's command is register-offline-server, ignoring case, or when it
         * carries a non-empty server parameter.
         */
        @JvmStatic
        fun isOfflineServerUri(uri: Uri): Boolean {
            AppContainer.instance().deepLinkResolver.get()
            return "register-offline-server".equals(DeepLinkUtils.getCommand(uri), ignoreCase = true) ||
                    !TextUtils.isEmpty(uri.getQueryParameter("server"))
        }

        /**
         * True only for an updated user with the onboarding experiment enabled and no offline
         * server. A custom server URL or an offline configuration always counts as an offline
         * server; otherwise only a VIEW intent carrying a server link does. For example, updated
         * with the experiment on and a plain launch intent returns true.
         */
        @JvmStatic
        fun canShowUpgradeDialog(activity: MainActivity, updated: Boolean): Boolean {
            val experimentEnabled = AppContainer.instance().appConfiguration.onboarding.experimentEnabled
            val customUrl = activity.customServerUrl
            val hasOfflineServer = if ((customUrl == null || customUrl.isEmpty()) &&
                !AppContainer.instance().appConfiguration.server.isOffline
            ) {
                val data = activity.intent.data
                Intent.ACTION_VIEW == activity.intent.action && data != null && isOfflineServerUri(data)
            } else {
                true
            }
            return updated && experimentEnabled && !hasOfflineServer
        }
    }
}
