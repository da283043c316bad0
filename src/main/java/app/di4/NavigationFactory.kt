/*
 * Builds MainNavigationTabs from an AppNavigator, a ServiceManager and a
 * ServiceReachabilityManager, asking each typed provider once per get call. A new tabs object
 * results from every call, while the three dependencies are shared or not according to how their
 * providers are scoped.
 */
package app.di4

import app.nav.AppNavigator
import app.nav.MainNavigationTabs
import com.evsanor.pressreader.android.core.ServiceManager
import app.access.ServiceReachabilityManager

class NavigationFactory(
    val module: AppFeatureModule,
    val navigationControllerProvider: javax.inject.Provider<AppNavigator>,
    val serviceManagerProvider: javax.inject.Provider<ServiceManager>,
    val serviceReachabilityManagerProvider: javax.inject.Provider<ServiceReachabilityManager>
) : dagger.internal.Factory<MainNavigationTabs> {
    override fun get(): MainNavigationTabs {
        val navigationController = navigationControllerProvider.get()
        val serviceManager = serviceManagerProvider.get()
        val serviceReachabilityManager = serviceReachabilityManagerProvider.get()

        return MainNavigationTabs(
            navigationController, serviceManager, serviceReachabilityManager
        )
    }
}
