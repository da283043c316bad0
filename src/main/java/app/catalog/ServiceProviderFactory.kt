/*
 * Dagger factory that builds one of two objects from the same three providers, chosen by which
 * constructor set kind. Kind 0 builds a CatalogBooksRepository from a string resolver, a catalog,
 * the shared ArticleMapper and a SectionsMapper. Kind 1 builds a RetrofitServiceFactory from a
 * context, device info and Gson. Each provider's result is cast to the type that kind expects.
 */
package app.catalog

import android.content.Context
import app.access.StringResolver
import app.component.NetworkModule as ServiceModule
import app.factories.DeviceInfo
import javax.inject.Provider as BindingProvider
import dagger.internal.Factory
import javax.inject.Provider
import app.mapper2.ArticleMapper
import app.mapper2.ArticleMapperFactory
import app.mapper2.SectionsMapper
import catalog2.Catalog
import com.google.gson.Gson
import network2.RetrofitServiceFactory

class ServiceProviderFactory : Factory<Any> {

    // 0 builds the catalog books repository, 1 builds the service factory
    private val kind: Int
    /**
     * Holds the SectionsMapper provider in kind 0 and the network module in kind 1.
     */
    private val extra: Any
    private val firstProvider: Provider<*>
    private val secondProvider: Provider<*>
    private val thirdProvider: Provider<*>

    /**
     * Kind 0 constructor; the third provider is always the ArticleMapperFactory singleton, so
     * callers supply only two providers plus the sections one.
     */
    constructor(
            firstProvider: BindingProvider<*>,
            secondProvider: BindingProvider<*>,
            extra: BindingProvider<*>
    ) {
        kind = 0
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        thirdProvider = ArticleMapperFactory.InstanceHolder.INSTANCE
        this.extra = extra
    }

    constructor(
            module: ServiceModule,
            firstProvider: BindingProvider<*>,
            secondProvider: BindingProvider<*>,
            thirdProvider: BindingProvider<*>
    ) {
        kind = 1
        extra = module
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        this.thirdProvider = thirdProvider
    }

    /**
     * Builds a new object on every call. A provider that yields the wrong type throws
     * ClassCastException.
     */
    override fun get(): Any {
        return when (kind) {
            0 -> {
                val resourceProvider = firstProvider.get() as StringResolver
                val catalog = secondProvider.get() as Catalog
                val articleMapper = thirdProvider.get() as ArticleMapper
                val sectionsMapper = (extra as Provider<*>).get() as SectionsMapper
                CatalogBooksRepository(
                        resourcesManager = resourceProvider,
                        booksRepository = catalog,
                        bookEntityMapper = articleMapper,
                        catalogTopLevelFilterEntityMapper = sectionsMapper
                )
            }
            else -> {
                val context = firstProvider.get() as Context
                val generalInfo = secondProvider.get() as DeviceInfo
                val gson = thirdProvider.get() as Gson
                // The argument order differs from the provider order: context, then Gson from the
                // third provider, then device info from the second.
                RetrofitServiceFactory(context, gson, generalInfo)
            }
        }
    }
}
