package app.di4

import app.nav.AppNavigator
import app.nav.MainNavigationTabs
import com.evsanor.pressreader.android.core.ServiceManager
import app.access.ServiceReachabilityManager

class NavigationFactory(
    val module: AppFeatureModule,
    val navigationControllerProvider: pw.e_2<AppNavigator>,
    val serviceManagerProvider: pw.e_2<ServiceManager>,
    val serviceReachabilityManagerProvider: pw.e_2<ServiceReachabilityManager>
) : pw.c_2<MainNavigationTabs> {
    /**
     * Each call builds new tabs from freshly fetched dependencies, and the module is not read.
     */
    override fun get(): MainNavigationTabs {
        val navigationController = navigationControllerProvider.get()
        val serviceManager = serviceManagerProvider.get()
        val serviceReachabilityManager = serviceReachabilityManagerProvider.get()

        return MainNavigationTabs(
            navigationController, serviceManager, serviceReachabilityManager
        )
    }
}
