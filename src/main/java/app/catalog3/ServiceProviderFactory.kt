/*
 * A javax.inject Provider that builds one of four objects, chosen by kind: 0 gives a
 * CatalogFilterBooksPair, 1 an ApiClient created by the Retrofit service factory, 2 a
 * PermissionChecker, and anything else a BookDownloadManager. Each get() call repeats the
 * construction, and nothing is cached here.
 */
package app.catalog3

import android.content.Context
import app.api.ApiModule
import app.api.ApiClient
import app.categories.BooksCategoryRepository
import app.categories.RecentPublicationsRepository
import app.books.download.BookDownloadManager
import app.di4.FlagHolder
import javax.inject.Provider as InstanceProvider
import app.permission.PermissionChecker
import javax.inject.Provider

import app.remote.CommonUtils
import com.evsanor.pressreader.android.core.ServiceManager
import network2.RetrofitServiceFactory

// kind selects which dependency get() builds.
class ServiceProviderFactory(val dependency: Any, val provider: Provider<*>, val kind: Int) :
    Provider<Any> {

    /**
     * The two-argument constructor swaps its arguments, putting the books provider in dependency
     * and the filter provider in provider, and fixes kind at 0.
     */
    constructor(catalogFilterRepository: Provider<*>, catalogBooksRepository: Provider<*>) : this(
        catalogBooksRepository,
        catalogFilterRepository,
        0
    )

    override fun get(): Any {
        when (kind) {
            0 -> {
                val desc = provider.get() as RecentPublicationsRepository
                // dependency must also implement InstanceProvider; any other Provider fails this
                // cast.
                val expected = (dependency as InstanceProvider<*>).get() as BooksCategoryRepository
                return CatalogFilterBooksPair(desc, expected)
            }
            1 -> {
                // dependency must be an ApiModule or this cast throws. The client comes only from
                // the factory held in provider.
                val desc = dependency as ApiModule
                val expected = provider.get() as RetrofitServiceFactory
                val client = expected.create(ApiClient::class.java)
                // Throws if create returned null, so callers never receive a null ApiClient.
                dagger.internal.Preconditions.checkNotNullFromProvides(client)
                return client
            }
            2 -> {
                val desc = dependency as CommonUtils
                val expected = provider.get() as Context
                return PermissionChecker(expected)
            }
            else -> {
                // Any kind besides 0, 1 and 2 falls here, so dependency must be a FlagHolder. The
                // ServiceManager from provider is passed to the download manager.
                val desc = dependency as FlagHolder
                val expected = provider.get() as ServiceManager
                return BookDownloadManager(expected)
            }
        }
    }

}
