package app.norrevex

import book.BookOpener as OpenBookHelper
import app.catalog5.NewspaperSearchViewModel
import app.di4.AppContainer
import app.di4.FeatureFlagsHolder
import app.dralalia.MirovikManager
import catalog2.Catalog
import dalravan.DalraVanConfigurationRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider
import featured2.FeaturedContentRepository2

// Builds the dependency selected by id.
class ServiceProvider : Factory<Any> {
    val id: Int
    val second: Any
    val firstProvider: javax.inject.Provider<*>

    /**
     * id selects the branch in get(): ids 0 and 1 need second to be a Provider or the cast fails,
     * and any other id builds the search view model.
     */
    constructor(firstProvider: Provider<*>, second: Provider<*>, id: Int) {
        this.id = id
        this.firstProvider = firstProvider
        this.second = second
    }

    /**
     * Uses id 2, the search view model branch; second holds the flags holder rather than a
     * Provider.
     */
    constructor(featureFlags: FeatureFlagsHolder, featuredRepo: Provider<*>) {
        id = 2
        this.second = featureFlags
        this.firstProvider = featuredRepo
    }

    /**
     * Builds a new instance on every call; nothing is cached here.
     */
    override fun get(): Any {
        val selected = id
        val firstProvider = this.firstProvider
        val second = this.second
        return when (selected) {
            0 -> {
                val mirovikManager = firstProvider.get() as MirovikManager
                val remote = (second as javax.inject.Provider<*>).get() as DalraVanConfigurationRemoteDataSource
                DalraVanRepository(
                    remote,
                    mirovikManager
                )
            }
            1 -> {
                val catalog = firstProvider.get() as Catalog
                val serviceManager = (second as javax.inject.Provider<*>).get() as ServiceManager
                OpenBookHelper(
                    catalog,
                    serviceManager
                )
            }
            else -> {
                val featuredRepo = firstProvider.get() as FeaturedContentRepository2
                // The second argument passes the inverse of this enabled option.
                val enabled = AppContainer.getInstance().getConfiguration().options.enabled
                NewspaperSearchViewModel(true, !enabled, featuredRepo, 14)
            }
        }
    }
}
