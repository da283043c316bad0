/*
 * Bridges app-wide Rx events to the home feed UI. Account changes emit an Idle effect, active
 * services become the ServiceProvidedState, and actions either fetch the last token or forward
 * onboarding analytics. Subscriptions made in init and in handleAction share one
 * CompositeDisposable, which onCleared disposes.
 */
package homefeed

import analytics3.CompositeAnalyticsTracker
import app.billing.tasks.ServiceHolder
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.reader.toolbar.AccountState
import app.reader.toolbar.ServicePair
import app.remote.ProfileMapper
import app.rx.SubjectHolder
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent
import app.viewmodel.UiState
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

class HomeFeedViewModel(
    val appConfiguration: AppConfiguration,
    val userSettings: AppSettings,
    val analyticsService: CompositeAnalyticsTracker
) : BaseViewModel<AnalyticsEvent, ServiceAction, LastTokenAction>() {

    private val disposables = CompositeDisposable()

    init {
        // Any AccountState event, whatever its content, emits Idle on the main thread.
        SubjectHolder.ofType(
            AccountState::class.java)
            .observeOn(AndroidSchedulers
                .mainThread())
            .subscribe { accountState ->
                setEffect(LastTokenAction.Idle)
            }
            .also(disposables::add)

        // Only pairs whose first element is active become state; inactive ones are dropped.
        SubjectHolder
            .ofType(ServicePair::class.java)
            .filter { serviceAdded -> serviceAdded.first.isActive }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { primaryAccountChanged ->
                setState(ServiceAction.ServiceProvidedState(primaryAccountChanged))
            }.also(disposables::add)
        }

        override fun onCleared() {
            // After disposal, the CompositeDisposable disposes anything added to it at once, so
            // later token requests are cancelled right away.
            disposables.dispose()
        }

    override fun createInitialState(): ServiceAction {
        // Unset is skipped by the service collector, so nothing reloads until an active service
        // arrives.
        return ServiceAction.Unset
    }

    override fun handleAction(event: AnalyticsEvent) {
        when (event) {
            // Empty requests the token endpoint for the current service, maps the response through
            // ProfileMapper(1) and casts the result to String. A failed request or a non-String
            // result goes to ErrorLogger. A successful one reaches TokenReceiver.
            AnalyticsEvent.Empty ->
                    ApiRequest(ServiceHolder.current(), "v1/homefeed/token")
                        .get()
                        .map { ProfileMapper(1).apply(it) as String }
                        .subscribe(TokenReceiver(this), ErrorLogger)
                        .also { disposables += it }

            is AnalyticsEvent.OnTrackAnalyticsEvent -> analyticsService.onOnboardingResult(event.card, event.action, event.context)

            else -> {
            }
        }
    }
}
