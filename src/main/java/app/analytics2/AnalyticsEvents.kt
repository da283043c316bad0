/*
 * Keeps Firebase Analytics user properties in step with app events. The init block subscribes
 * handlers to three buses from SubjectHolder. Service-pair and sign-in events both rewrite
 * LinkedServices from the current service list. Subscription events pass a filter on service id,
 * are mapped to their account state, and then set the subscription region and plan name. The init
 * block runs on first use of AnalyticsEvents itself, so these subscriptions start only once
 * something like getAnalytics or logOnboardingSkipped here is called; touching only a nested
 * object such as AnalyticsHelper does not start them.
 */
package app.analytics2

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import app.di4.AppContainer
import app.access.AccountState as SubscriptionInfo
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.reader.toolbar.SubscriptionEvent
import app.rx.SubjectHolder
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

object AnalyticsEvents {

    /**
     * The event content is ignored, and any service pair just triggers a rewrite of the linked
     * services.
     */
    object ServicePairHandler : Consumer<ServicePair> {
        override fun accept(param: ServicePair) {
            AnalyticsHelper.logLinkedServices()
        }
    }

    object SignInEventHandler : Consumer<ServiceFlag> {
        override fun accept(param: ServiceFlag) {
            AnalyticsHelper.logLinkedServices()
        }
    }

    /**
     * This is the key for distinctUntilChanged, which collapses only consecutive events with the
     * same service id, so ids A, A, B, A reach the handler three times.
     */
    object ServiceIdSelector : Function<SubscriptionEvent, Any> {
        override fun apply(param: SubscriptionEvent): Any {
            return param.service.id
        }
    }

    object ServiceLinkSelector : Function<SubscriptionEvent, SubscriptionInfo> {
        override fun apply(param: SubscriptionEvent): SubscriptionInfo {
            return param.subscription
        }
    }

    object SubscriptionAnalyticsHandler : Consumer<SubscriptionInfo> {
        override fun accept(info: SubscriptionInfo) {
            val context = AppContainer.instance.appContext
            val analytics = AnalyticsHelper.getAnalytics(context)
            // A null region or plan name is written as an empty string rather than skipped.
            analytics.setUserProperty(AnalyticsKey.SubscriptionType.value, info.region ?: "")
            analytics.setUserProperty(AnalyticsKey.SubscriptionName.value, info.planName ?: "")
        }
    }

    object AnalyticsHelper {

        fun logLinkedServices() {
            val context = AppContainer.instance.appContext
            val analytics = getAnalytics(context)

            val core = AppContainer.instance.pressReaderCore
            val services = core.getServices()
            // joinToString uses its default ", " separator, so services named X and Y give "X, Y"
            // and an empty service list gives an empty string.
            val servicesString = services.joinToString(transform = ServiceNameMapper)

            analytics.setUserProperty(AnalyticsKey.LinkedServices.value, servicesString)
        }

        fun getAnalytics(context: Context): FirebaseAnalytics {
            val analytics = FirebaseAnalytics.getInstance(context)
            return analytics
        }

        fun logOnboardingSkipped(context: Context) {
            val analytics = FirebaseAnalytics.getInstance(context)
            analytics.setUserProperty(AnalyticsKey.OnboardingSkipped.value, "true")
        }
    }

    init {
        val publicationBus = SubjectHolder.ofType(ServicePair::class.java)
        publicationBus.subscribe(ServicePairHandler)
        val signInBus = SubjectHolder.ofType(ServiceFlag::class.java)
        signInBus.subscribe(SignInEventHandler)
        val subscriptionBus = SubjectHolder.ofType(SubscriptionEvent::class.java)
        subscriptionBus.distinctUntilChanged(ServiceIdSelector)
                .map(ServiceLinkSelector)
                .subscribe(SubscriptionAnalyticsHandler)
    }

    fun getAnalytics(context: Context): FirebaseAnalytics = AnalyticsHelper.getAnalytics(context)

    fun logOnboardingSkipped(context: Context) = AnalyticsHelper.logOnboardingSkipped(context)

    enum class AnalyticsKey(val value: String) {
        DeviceType("DeviceType"),
        HotspotID("HotspotID"),
        LinkedServices("LinkedServices"),
        SubscriptionType("SubscriptionType"),
        SubscriptionName("SubscriptionName"),
        OnboardingSupported("OnboardingSupported"),
        OnboardingStarted("OnboardingStarted"),
        OnboardingSkipped("OnboardingSkipped")
    }
}
