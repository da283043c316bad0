package app.featured

import api.FeaturedService
import app.factories.AppConfiguration
import app.factories.GeneralInfo
import app.remote.OnlineTokenProvider
import dagger.internal.Factory

import app.navigation.NavigationEvent
import app.navigation.NavigationReducer
import app.navigation.NavigationViewModel
import app.viewmodel.BaseViewModel
import javax.inject.Provider
// Builds one of two dependencies, selected by id.
internal class FeaturedFactory(
    firstProvider: javax.inject.Provider<*>,
    secondProvider: javax.inject.Provider<*>,
    private val id: Int
) : Factory<Any> {

    private val firstProvider: Provider<*> = firstProvider
    private val secondProvider: Provider<*> = secondProvider

    /**
     * Id 0 builds the remote data source and any other id builds the navigation view model. Each
     * branch casts the providers to different types, so they must match the id.
     */
    override fun get(): Any {
        return when (id) {
            0 -> FeaturedRemoteDataSourceImpl(
                featuredService = firstProvider.get() as FeaturedService,
                onlineServicesAccessTokenProvider = secondProvider.get() as OnlineTokenProvider
            )
            else -> {
                val generalInfo = firstProvider.get() as GeneralInfo
                val appConfiguration = secondProvider.get() as AppConfiguration
                val viewModel: BaseViewModel<NavigationEvent, Any, Any> = NavigationViewModel()
                ArrayList<Any>()
                // The reducer is added before the view model is returned, so callers never get it
                // without one.
                viewModel.addReducer(NavigationReducer(appConfiguration, generalInfo.identifier))
                appConfiguration.settings.javaClass
                viewModel
            }
        }
    }
}
