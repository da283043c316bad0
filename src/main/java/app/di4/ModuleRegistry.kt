package app.di4

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.access.StringResolver
import callback.ErrorCallback
import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider

/**
 * The view-model part of the app component: one provider per view model, and the factory that
 * builds a view model from them. AppInitializer fills it at start and publishes it in [instance],
 * where the screens that build their view models read it.
 */
class ModuleRegistry {
    lateinit var deviceManagementProvider: Provider<*>
    lateinit var articleDetailsProvider: Provider<*>
    lateinit var customProfilesProvider: Provider<*>
    lateinit var navigationProvider: Provider<*>
    lateinit var adsProvider: Provider<*>
    lateinit var profileProvider: Provider<out ViewModelProvider.Factory>

    /** The factory of every view model in the map, under the name the screens read. */
    val viewModelFactoryProvider: Provider<out ViewModelProvider.Factory> get() = profileProvider

    /** Each source reads one dependency of a view model from the app component when it is built. */
    class DeviceManagementSource(val component: AppComponent) : Provider<Context> {
        override fun get(): Context = component.context
    }

    class ArticleDetailsSource(val component: AppComponent) : Provider<ErrorCallback> {
        override fun get(): ErrorCallback = component.errorCallback
    }

    class SharedComponentSource(val component: AppComponent) : Provider<ServiceManager> {
        override fun get(): ServiceManager = component.appCore
    }

    class SubscriptionSource(val component: AppComponent) : Provider<StringResolver> {
        override fun get(): StringResolver = component.stringResolver
    }

    class NavigationSource(val component: AppComponent) : Provider<AppComponent> {
        override fun get(): AppComponent = component
    }

    class NavigationExtraSource(val component: AppComponent) : Provider<AppComponent> {
        override fun get(): AppComponent = component
    }

    companion object {
        /** Set once by AppInitializer; null before the app has started. */
        @JvmField
        var instance: ModuleRegistry? = null
    }
}
