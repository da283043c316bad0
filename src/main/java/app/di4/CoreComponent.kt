/*
 * Declares the app-wide services, as properties and getters, that an implementing component must
 * expose. Its companion keeps one shared, mutable instance that callers read and write statically.
 */
package app.di4

import app.access.ServiceReachabilityManager
import app.auth.AuthorizationManager
import app.book.repository.ExternalSystemsRepository
import app.book.repository.ServiceStateTracker
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.issues3.UserProfileRepository
import com.evsanor.pressreader.android.core.ServiceManager
import purchase3.PurchaseReporter
import analytics3.CompositeAnalyticsTracker
import app.config2.ServerClient
import app.factories.DeviceInfo
import app.info.GeneralAppInfo
import app.remote.TrialEligibilityLoader

/**
 * The app-wide dependencies that the view-model component (app.di6.AppComponentImpl) asks for on
 * every get(). AppContainer is the one the program builds; AppInitializer puts it in [component].
 */
interface CoreComponent {
    val appSettings: AppSettings
    val authorizationManager: AuthorizationManager
    val externalSystemsRepository: ExternalSystemsRepository
    val serviceStateTracker: ServiceStateTracker
    fun getUserProfileRepository(): UserProfileRepository
    fun getServiceManager(): ServiceManager
    fun getAppConfiguration(): AppConfiguration
    fun getServiceReachabilityManager(): ServiceReachabilityManager
    fun getPurchaseReporter(): PurchaseReporter
    val analyticsTracker: CompositeAnalyticsTracker
    val deviceInfo: DeviceInfo
    fun getServerClient(): ServerClient
    fun getGeneralAppInfo(): GeneralAppInfo
    fun getTrialEligibilityLoader(): TrialEligibilityLoader

    /**
     * The companion's component starts as null, so readers must handle null until it is assigned.
     * Because it is a var, it can also be replaced later.
     */
    companion object {
        /**
         * Makes Java see static getComponent and setComponent methods on CoreComponent itself,
         * rather than reaching them through Companion.
         */
        @JvmStatic
        var component: CoreComponent? = null
    }
}
