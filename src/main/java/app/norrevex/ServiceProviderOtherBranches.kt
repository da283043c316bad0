package app.norrevex

import app.catalog5.NewspaperSearchViewModel
import app.di4.AppContainer
import app.di4.FeatureFlagsHolder
import dagger.internal.Factory
import javax.inject.Provider
import featured2.FeaturedContentRepository2

/**
 * ServiceProvider's id 2 (the search view model) and its constructor, moved out unchanged: they read
 * another version's members (FeatureFlagsHolder, AppConfiguration.options, a four-argument
 * NewspaperSearchViewModel). No app code builds ServiceProvider with id 2 (ComponentBuilder uses 0).
 * Kept out of the build (README, left-out list).
 */
class ServiceProviderOtherBranches : Factory<Any> {
    val id: Int
    val second: Any
    val firstProvider: javax.inject.Provider<*>

    /**
     * Uses id 2, the search view model branch; second holds the flags holder rather than a
     * Provider.
     */
    constructor(featureFlags: FeatureFlagsHolder, featuredRepo: Provider<*>) {
        id = 2
        this.second = featureFlags
        this.firstProvider = featuredRepo
    }

    override fun get(): Any {
        val firstProvider = this.firstProvider
        return when (id) {
            else -> {
                val featuredRepo = firstProvider.get() as FeaturedContentRepository2
                // The second argument passes the inverse of this enabled option.
                val enabled = AppContainer.getInstance().getConfiguration().options.enabled
                NewspaperSearchViewModel(true, !enabled, featuredRepo, 14)
            }
        }
    }
}
