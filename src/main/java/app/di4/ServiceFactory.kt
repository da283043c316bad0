/*
 * Serves two bindings from one class, chosen by the type tag set by whichever public constructor
 * was used: tag 0 builds a MainRouter and tag 1 builds a PublicationViewModel. Both tags share the
 * same five slots. In tag 1 every slot holds something other than its name says, so get casts each
 * value by position, and a wrongly wired provider fails with ClassCastException only when get
 * runs.
 */
package app.di4

import android.content.Context
import com.evsanor.pressreader.android.core.ServiceManager
import notifications.NotificationPermissionChecker
import app.factories.AppConfiguration
import app.nav.FragmentFactoryImpl
import app.nav.MainRouter
import app.publications.hub.PublicationViewModel
import app.bundles.status.BundleRepository
import app.access.ServiceReachabilityManager
import app.access.StringResolver

class ServiceFactory private constructor(
    val type: Int,
    val module: Any,
    val contextProvider: javax.inject.Provider<*>,
    val appConfigurationProvider: javax.inject.Provider<*>,
    val serviceManagerProvider: javax.inject.Provider<*>,
    val serviceReachabilityManagerProvider: javax.inject.Provider<*>
) : dagger.internal.Factory<Any> {



    constructor(
        module: AppFeatureModule,
        contextProvider: javax.inject.Provider<*>,
        appConfigurationProvider: javax.inject.Provider<*>,
        serviceManagerProvider: javax.inject.Provider<*>,
        serviceReachabilityManagerProvider: javax.inject.Provider<*>
    ) : this(0,module, contextProvider, appConfigurationProvider, serviceManagerProvider, serviceReachabilityManagerProvider)

    // In type 1 the module slot holds the provider of the service manager
    constructor(
        contextProvider: javax.inject.Provider<*>,
        appConfigurationProvider: javax.inject.Provider<*>,
        serviceManagerProvider: javax.inject.Provider<*>,
        serviceReachabilityManagerProvider: javax.inject.Provider<*>,
        publicationsServiceManagerProvider: javax.inject.Provider<*>
    ) : this(1,publicationsServiceManagerProvider,contextProvider, appConfigurationProvider, serviceManagerProvider, serviceReachabilityManagerProvider)

    override fun get(): Any {
        return when(type){
            0 ->{
                val context = contextProvider.get() as Context
                val appConfiguration = appConfigurationProvider.get() as AppConfiguration
                val serviceManager = serviceManagerProvider.get() as ServiceManager
                val serviceReachabilityManager = serviceReachabilityManagerProvider.get() as ServiceReachabilityManager
                // MainRouter takes the service manager before the configuration, the reverse of
                // the slot order, and it gets a new FragmentFactoryImpl on each call rather than
                // one from a provider.
                return MainRouter(
                    context, serviceManager, appConfiguration, serviceReachabilityManager, FragmentFactoryImpl()
                )
            }
            else ->{
                // Tag 1 reads the slots by position: the context slot yields a BundleRepository,
                // the configuration slot a StringResolver, the service-manager slot an
                // AppConfiguration and the reachability slot a NotificationPermissionChecker.
                val bundleRepository = contextProvider.get() as BundleRepository
                val resolver = appConfigurationProvider.get() as StringResolver
                val appConfiguration = serviceManagerProvider.get() as AppConfiguration
                val permissionChecker = serviceReachabilityManagerProvider.get() as NotificationPermissionChecker
                // The ServiceManager comes from the module slot, which the tag 1 constructor fills
                // with its last argument, publicationsServiceManagerProvider.
                val serviceManager = (module as javax.inject.Provider<*>).get() as ServiceManager

                return  PublicationViewModel(
                    bundleRepository,
                    resolver,
                    appConfiguration,
                    permissionChecker,
                    serviceManager
                )
            }
        }

    }
}
