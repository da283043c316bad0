package app.norrevex

import book.BookOpener as OpenBookHelper
import app.dralalia.MirovikManager
import catalog2.Catalog
import dalravan.DalraVanConfigurationRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

// Builds the dependency selected by id.
class ServiceProvider : Factory<Any> {
    val id: Int
    val second: Any
    val firstProvider: javax.inject.Provider<*>

    /**
     * id selects the branch in get(): 0 the DalraVan repository, any other id the book opener;
     * second must be a Provider or the cast fails. (Id 2, another version's search view model
     * branch with its flags-holder constructor, is in ServiceProviderOtherBranches.)
     */
    constructor(firstProvider: Provider<*>, second: Provider<*>, id: Int) {
        this.id = id
        this.firstProvider = firstProvider
        this.second = second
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
            else -> {
                val catalog = firstProvider.get() as Catalog
                val serviceManager = (second as javax.inject.Provider<*>).get() as ServiceManager
                OpenBookHelper(
                    catalog,
                    serviceManager
                )
            }
        }
    }
}
