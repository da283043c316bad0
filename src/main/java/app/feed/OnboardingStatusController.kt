/*
 * Keeps the locally stored onboarding state in line with the server status and reports the outcome
 * through completion. The single companion instance subscribes in init to ServicePair events on
 * the main thread. When the service is a device account and the onboarding experiment is on, it
 * fetches the server status and stores it through ApplyStatusFunction and saveStatus.
 * finishOnboarding picks a status to send back to the server. Every subscription and request is
 * collected in disposables.
 */
package app.feed

import app.actions2.SwitchConsumer
import app.actions2.SwitchConsumer2
import app.authorization.ConsumerAdapter
import com.evsanor.pressreader.android.core.Service
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.di4.AppContainer
import app.rx.SubjectHolder
import app.disposables.RxDisposables
import app.reader.toolbar.ServicePair

class OnboardingStatusController {
    /**
     * Holds the ServicePair subscription, the status fetches and the status uploads; disposing it
     * cancels all of them.
     */
    val disposables = CompositeDisposable()

    /**
     * A no-op until a caller assigns one; it receives true only when onboarding ended cancelled.
     */
    var completion: (Boolean) -> Unit = NoOpCompletion

    init {
        disposables.add(
            SubjectHolder.instance.ofType(ServicePair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ConsumerAdapter(9) { value: Any? ->
                        val servicePair = value as ServicePair?
                        val service = servicePair?.first
                        // The registry from the event is only null-checked; the experiment check
                        // reads the registry from AppContainer instead.
                        val serviceRegistry = servicePair?.second
                        if (service != null &&
                            service.isDeviceAccount() &&
                            serviceRegistry != null &&
                            AppContainer.getInstance().serviceRegistry.isOnboardingExperiment()
                        ) {
                            // The fetch observer joins this controller's disposables, so it is
                            // cancelled along with the event subscription.
                            fetchStatus(service, disposables, ApplyStatusFunction)
                        }
                    }
                )
        )
    }

    fun finishOnboarding(cancelOnboarding: Boolean) {
        val serviceRegistry = AppContainer.getInstance().serviceRegistry
        // The order of cases matters: a passed onboarding reports COMPLETED even when
        // cancelOnboarding is true. Not passed and cancelled gives CANCELLED_OR_ABORTED; not
        // passed and not cancelled gives UNKNOWN.
        val statusToSend = when {
            serviceRegistry.isOnboardingPassed() -> OnboardingStatus.COMPLETED
            cancelOnboarding -> OnboardingStatus.CANCELLED_OR_ABORTED
            else -> OnboardingStatus.UNKNOWN
        }

        // UNKNOWN is never uploaded, so no request starts for it.
        val disposableSendStatus = if (statusToSend != OnboardingStatus.UNKNOWN) {
            RxDisposables.subscribe(OnboardingStatusApi.setOnboardingStatus(statusToSend))
        } else {
            null
        };

        if (disposableSendStatus != null) {
            disposables.add(disposableSendStatus)
        }

        // When cancelOnboarding is false, completion is not called from here.
        if (cancelOnboarding) {
            completion(cancelOnboarding)
        }
    }

    fun saveStatus(onboardingStatus: OnboardingStatus) {
        val serviceRegistry = AppContainer.getInstance().serviceRegistry
        // Both branches clear need_show_onboarding and the intro flag; they differ only in the
        // is_onboarding_passed value they write.
        when {
            onboardingStatus == OnboardingStatus.COMPLETED -> {
                serviceRegistry.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
                serviceRegistry.setOnboardingIntroNeeded(false)
                serviceRegistry.statePrefs.edit().putBoolean("is_onboarding_passed", true).apply()
                serviceRegistry.updateBannerRotation()
            }
            else -> {
                serviceRegistry.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
                serviceRegistry.setOnboardingIntroNeeded(false)
                serviceRegistry.statePrefs.edit().putBoolean("is_onboarding_passed", false).apply()
                serviceRegistry.updateBannerRotation()
            }
        }
        // Only CANCELLED_OR_ABORTED passes true; COMPLETED and UNKNOWN both pass false.
        this.completion(onboardingStatus == OnboardingStatus.CANCELLED_OR_ABORTED)
    }

    object ControllerAccessor {
        @JvmStatic
        fun getInstance(): OnboardingStatusController {
            // Throws instead of returning null if this is called before the companion has assigned
            // instance.
            val current: OnboardingStatusController? = OnboardingStatusController.instance
            if(current == null) {
                throw Exception("OnboardingStatusController: _instance is null")
            }
            return current
        }
    }

    object NoOpCompletion : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            // Do nothing
        }
    }

    object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(e:Throwable) {
            logging.Logger.e(e)
        }
    }

    companion object {
        /**
         * Created eagerly with the companion, so its init subscription starts the first time the
         * companion is touched.
         */
        @JvmField
        val instance = OnboardingStatusController()

        @JvmStatic
        fun fetchStatus(
            service: Service?,
            disposable: CompositeDisposable,
            onStatus: (OnboardingStatus) -> Unit
        ) {
            // A null service reports UNKNOWN synchronously and makes no request.
            if (service != null) {
                val source = OnboardingStatusApi.getOnboardingStatus().observeOn(AndroidSchedulers.mainThread())
                // On success the value is cast to OnboardingStatus and passed to onStatus; an
                // error is only logged, so onStatus is not called.
                val observer = ConsumerSingleObserver(SwitchConsumer(12) { onStatus(it as OnboardingStatus) }, SwitchConsumer2(11) { ErrorLogger(it as Throwable) })
                source.subscribe(observer)

                // The observer is added after subscribing, so disposing the composite cancels a
                // request still in flight.
                disposable.add(observer)
            } else {
                onStatus(OnboardingStatus.UNKNOWN)
            }
        }
    }
}
