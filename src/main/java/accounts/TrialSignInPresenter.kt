/*
 * Turns AccountAction events into ScreenEvent effects for the screen that selects services,
 * deletes accounts and deauthorizes devices. Construction subscribes to trial-service pairs and to
 * the reachability services list, then queues a reachability task. Every Rx subscription goes into
 * disposables, which onCleared disposes. The service field is shared state: ServiceUpdateLambda
 * and OnServiceSelected set it, and ClearService nulls it. The eligibility check, the delete
 * request and RunnableRouter all read it.
 */
package accounts

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import app.auth.AuthorizationManager
import app.book.repository.ExternalSystemsRepository
import app.remote.TrialEligibilityLoader
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent
import app.viewmodel.UiState
import app.access.ServiceReachabilityManager
import app.access.ServiceReachabilityTask
import app.reader.toolbar.ServicePair
import app.actions2.ActionDispatcher
import app.rx.SubjectHolder
import app.di4.AppContainer
import analytics3.CompositeAnalyticsTracker
import androidx.lifecycle.viewModelScope
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TrialSignInPresenter constructor(
        serviceReachability: ServiceReachabilityManager,
        val trialEligibilityService: TrialEligibilityLoader,
        val analyticsTracker: CompositeAnalyticsTracker,
        val deviceAuthorizationManager: AuthorizationManager,
        val socialSignInManager: ExternalSystemsRepository
) : BaseViewModel<AccountAction, UiState, ScreenEvent>() {

    val disposables = CompositeDisposable()
    /**
     * Read when the presenter is built. CallbackRouter 0 requires it to be non-null and available
     * before loading trial eligibility.
     */
    val profile = AppContainer.instance().promoProvider

    val trialTracker by lazy { AppContainer.instance().localeProvider }
    /**
     * Holds the Lazy itself, so callers read it through .value. trialTracker above is delegated
     * instead and resolves on its first access.
     */
    val accountRepo = lazy { AppContainer.instance().pressReaderCore }
    var service: Service? = null

    init {
        // VersionExtractor lets through only pairs whose first service has a trial.
        val availableServices = SubjectHolder.instance.ofType(ServicePair::class.java).filter(VersionExtractor)

        val subscribe = availableServices.subscribe(ServiceUpdateLambda(this))
        disposables.add(subscribe)

        val handler2 = CallbackRouter(0, this)

        // The services list is refreshed only when nobody observes it yet
        val disposable = synchronized(serviceReachability.servicesSubject) {
            if (!serviceReachability.servicesSubject.hasObservers()) {
                serviceReachability.refreshIfStale()
            }
            // The observer check and this subscription run under one lock on the subject. Every
            // emission reaches CallbackRouter 0 on the main thread, and each one reruns the
            // trial-eligibility check.
            serviceReachability.servicesSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(handler2)
        }
        disposables.add(disposable)

        serviceReachability.lastChangeTime = 0L
        val template = AppContainer.instance()
        if (template != null) {
            val task = ServiceReachabilityTask(serviceReachability, true)
            val workQueue = serviceReachability.workQueue
            workQueue.submit(task)
        }

        analyticsTracker.onDestroy()
    }

    override fun onCleared() {
        disposables.dispose()
    }

    override fun createInitialState(): UiState = DefaultModule.INSTANCE

    override fun handleAction(event: AccountAction) {
        when (val temp = event as AccountAction) {
            is AccountAction.OnServiceSelected -> {
                val service = temp.service
                // A null service, or one the core no longer knows by id, gets a plain Reload. Only
                // a known service is stored and has its details opened.
                if (service == null || accountRepo.value.getService(service.id) == null) {
                    setEffect(ScreenEvent.Reload)
                } else {
                    this.service = service
                    setEffect(ScreenEvent.OnDetailsOpen(service.id))
                }
            }

            AccountAction.ClearService -> {
                service = null
            }
            // With no selected service this does nothing. With one, it asks for confirmation
            // through OnAccountDelete.
            AccountAction.DeleteAccount -> service?.let {
                setEffect(ScreenEvent.OnAccountDelete)
            }
            AccountAction.DeleteAccountConfirm -> {
                // Order matters here. Local deauthorization in RunnableRouter 0 runs only after
                // the DELETE request completes. Loading is shown on subscribe, and
                // DispatchRunnable 0 runs after success, error or disposal.
                val deleteRequest = ServiceRequest(service, "v1/accounts/current").delete()
                val disposable = Completable.fromSingle(deleteRequest)
                        .andThen(Completable.fromAction(RunnableRouter(0, this)))
                        .doOnSubscribe(EnableEventLambda(this))
                        .doFinally(DispatchRunnable(0, this))
                        .subscribe(ActionDispatcher(1, this))
                disposables += disposable
            }
            AccountAction.DeleteAccountCancel -> {
                // Records the deletion as not done, the counterpart of trackDeleteAccount(true) in
                // RunnableRouter.
                analyticsTracker.trackDeleteAccount(false)
            }
            AccountAction.Deauthorize -> {
                // Runs on the IO dispatcher inside viewModelScope, so clearing the view model
                // cancels the work.
                viewModelScope.launch(Dispatchers.IO, block = DeauthorizeAccountConfirmContinuation(this, null) as suspend CoroutineScope.() -> Unit)
            }
            is AccountAction.OnActivityResult -> {
                val trialTracker = trialTracker
                val result = temp.resultCode
                // Only these two result codes run the pending action. Every result, these
                // included, still goes to socialSignInManager.
                if (result == 22001 || result == 22002) {
                    trialTracker.runPendingAction()
                }
                socialSignInManager.onActivityResult(temp.requestCode, result, temp.data)
            }
        }
    }
}
