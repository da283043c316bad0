/*
 * Keeps a single observable on/off state for automatic translation and mirrors it into the
 * repository's per-view-type map. Construction seeds the state with false, then subscribes to
 * status changes, reachability results and three event-bus event types. Each trigger ends in
 * refreshState, either directly or through refreshOrSubscribe, which first loads missing billing
 * info. refreshState publishes the state only when it changes and then rewrites both map entries.
 */
package app.article

import app.access.AccountState
import app.access.ServiceReachabilityManager

import app.rx.SubjectHolder

import app.factories.AppConfiguration

import io.reactivex.disposables.CompositeDisposable
import app.reader.toolbar.ServicePair
import app.reader.toolbar.ServiceStartEvent
import app.reader.toolbar.AccountStateEvent

import functions.Defaults

import app.dralalia.MirovikManager

import app.remote.SubscriptionApi

import io.reactivex.android.schedulers.AndroidSchedulers
import app.billing.tasks.ServiceHolder

import subjects.StateSubject

/**
 * Controller that holds the state and logic of "Automatic Translation" feature.
 */
class AutoTranslateController(
    val reachabilityService: ServiceReachabilityManager,
    val mirovikController: MirovikManager,
    val appConfiguration: AppConfiguration,
    val autoTranslationRepository: AutoTranslationRepository
) {

    /**
     * Holds the last computed availability and is exposed as a plain field for Java callers.
     */
    @JvmField val stateSubject: StateSubject<Boolean> =
        StateSubject()
    val subscriptions = CompositeDisposable()

    init {
        stateSubject.set(false)
        // An enabled status refreshes at once; otherwise billing info may be missing, so the
        // refresh goes through refreshOrSubscribe.
        subscriptions.add(mirovikController.observeStatus(MirovikManager.MirovikStatusCallback {
            if (mirovikController.currentStatus.isEnabled) {
                refreshState()
            } else {
                refreshOrSubscribe()
            }
        }))
        subscriptions.add(reachabilityService.subscribe(ListResultConsumer(this)))

        // Bus events are handled on the main thread, and the empty error callbacks drop any
        // errors.
        subscriptions.add(SubjectHolder.ofType(ServiceStartEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: ServiceStartEvent ->
                refreshOrSubscribe()
            }, { err -> }))

        subscriptions.add(SubjectHolder.ofType(ServicePair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                refreshOrSubscribe()
            }, { err -> }))

        subscriptions.add(SubjectHolder.ofType(AccountStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                refreshOrSubscribe()
            }, { err -> }))
    }

    fun refreshState() {
        val hasAccessibleService = reachabilityService.hasAccessibleService()

        // A reachable service forces false. Otherwise an enabled status uses the feature flag
        // directly. Without it, the flag counts only when billing info is loaded or the account is
        // premium (account enabled and user registered), and a missing service is neither.
        val isGeofenceTriggered = if (hasAccessibleService) {
            false
        } else {
            if (mirovikController.currentStatus.isEnabled) {
                appConfiguration.features.autoTranslateEnabled
            } else {
                val service = ServiceHolder.currentService()
                val billingInfo = service?.billingInfo
                val isPremiumAccount = appConfiguration.account.isEnabled && service?.isRegisteredUser() ?: false
                if (billingInfo?.loaded != true && !isPremiumAccount) {
                    false
                } else {
                    appConfiguration.features.autoTranslateEnabled
                }
            }
        }

        if (stateSubject.value != isGeofenceTriggered) {
            stateSubject.set(isGeofenceTriggered)
        }

        val autoTranslationRepo: MutableMap<DetailsViewType, Boolean> = autoTranslationRepository.typeEnabled

        // E.g. flags 3 enable both view types, 2 only article details, and 0 neither; a false
        // state clears both entries regardless of the flags.
        if (isGeofenceTriggered) {
            // Bit 2 enables article details, bit 1 enables the text view.
            val flag = autoTranslationRepository.appConfiguration.features.autoTranslationFlags
            autoTranslationRepo[DetailsViewType.ARTICLE_DETAILS] = (flag and 2) == 2
            autoTranslationRepo[DetailsViewType.TEXT_VIEW] = (flag and 1) == 1
        } else {
            autoTranslationRepo[DetailsViewType.ARTICLE_DETAILS] = false
            autoTranslationRepo[DetailsViewType.TEXT_VIEW] = false
        }
    }

    fun refreshOrSubscribe() {
        val currentService = ServiceHolder.currentService()
        // Each request adds a subscription, and the refresh runs only for a non-null account
        // state; a missing service refreshes at once.
        if (currentService != null && currentService.billingInfo == null) {
            subscriptions.add(SubscriptionApi.createWithScheduler(currentService)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ input: AccountState? ->
                    if (input != null) {
                        refreshState()
                    }
                },
                Defaults.ERROR_CALLBACK
            ))
        } else {
            refreshState()
        }
    }
}
