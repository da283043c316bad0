/*
 * A javax.inject Provider that builds one of four objects, chosen by kind: 0 gives a
 * CatalogFilterBooksBundle, 1 a TrialEligibilityLoader, 2 a StringResolver, and anything else the
 * Braze instance for the context. Each get() call repeats the construction, and nothing is cached
 * here.
 */
package app.catalog3

import android.content.Context
import app.categories.BooksCategoryRepository
import app.categories.RecentPublicationsRepository
import coroutine.intrinsics.ContentKeyHolder
import javax.inject.Provider as InstanceProvider
import javax.inject.Provider

import app.remote.CommonUtils
import app.remote.TrialEligibilityLoader
import app.access.StringResolver
import app.di4.BrazeModule
import com.braze.Braze
import com.evsanor.pressreader.android.core.ServiceManager

// kind selects which dependency get() builds.
class ExternalServiceProviderFactory(val dependency: Any, val provider: Provider<*>, val kind: Int) :
    Provider<Any> {

    /**
     * The argument order is swapped: the books provider becomes dependency, the filter provider
     * becomes provider, and kind is fixed at 0.
     */
    constructor(catalogFilterRepository: Provider<*>, catalogBooksRepository: Provider<*>) : this(
        catalogBooksRepository,
        catalogFilterRepository,
        0
    )

    override fun get(): Any {
        when (kind) {
            0 -> {
                // For kind 0, dependency must itself be a Provider that yields the books
                // repository. A wrong type at either cast throws ClassCastException.
                val desc = provider.get() as RecentPublicationsRepository
                val expected = (dependency as InstanceProvider<*>).get() as BooksCategoryRepository
                return CatalogFilterBooksBundle(desc, expected)
            }
            1 -> {
                // dependency must be a ContentKeyHolder or this cast throws. The loader is built
                // from the ServiceManager alone.
                val desc = dependency as ContentKeyHolder
                val expected = provider.get() as ServiceManager
                return TrialEligibilityLoader(expected)
            }
            2 -> {
                val desc = dependency as CommonUtils
                val expected = provider.get() as Context
                return StringResolver(expected)
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here, so dependency must then be a
                // BrazeModule.
                val desc = dependency as BrazeModule
                val expected = provider.get() as Context
                val instance = Braze.getInstance(expected)
                // Throws if getInstance returned null, so get() never hands out a null Braze.
                dagger.internal.Preconditions.checkNotNullFromProvides(instance)
                return instance
            }
        }
    }

}
