/*
 * Picks what to build on each get() call by switching on id: 0 yields a remote featured data
 * source, any other value yields a navigation reducer. The two providers are untyped, so their
 * results are cast to the types each branch expects, and a mismatched binding surfaces as a
 * ClassCastException only when get() runs.
 */
package app.featured

import api.FeaturedService
import app.factories.AppConfiguration
import com.evsanor.pressreader.android.core.GeneralInfo
import app.remote.OnlineTokenProvider
import dagger.internal.Factory

import app.navigation.NavigationEvent
import app.navigation.NavigationReducer
import app.viewmodel.BaseViewModel
import app.viewmodel.Event
import app.viewmodel.UiState
import javax.inject.Provider
// Builds one of two dependencies, selected by id.
internal class FeaturedFactory(
    firstProvider: javax.inject.Provider<*>,
    secondProvider: javax.inject.Provider<*>,
    private val id: Int
) : Factory<Any> {

    private val firstProvider: Provider<*> = firstProvider
    private val secondProvider: Provider<*> = secondProvider

    override fun get(): Any {
        // Nothing is cached, so every call builds a new instance; any id other than 0, negatives
        // included, takes the else branch.
        return when (id) {
            0 -> FeaturedRemoteDataSourceImpl(
                featuredService = firstProvider.get() as FeaturedService,
                onlineServicesAccessTokenProvider = secondProvider.get() as OnlineTokenProvider
            )
            else -> {
                val generalInfo = firstProvider.get() as GeneralInfo
                val appConfiguration = secondProvider.get() as AppConfiguration
                // The navigation view model reduces its own events.
                val viewModel: BaseViewModel<NavigationEvent, UiState, Event> = NavigationReducer()
                appConfiguration.settings.javaClass
                viewModel
            }
        }
    }
}
