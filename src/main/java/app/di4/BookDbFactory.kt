/*
 * Serves two bindings through one provider chosen by the type tag: with 0 the provider must yield
 * a DatabaseHelper, which is wrapped in a BooksDao, and otherwise a RetrofitServiceFactory, from
 * which a FeaturedContentService is created.
 */
package app.di4

import app.access.DatabaseHelper
import app.database.BooksDao
import network2.RetrofitServiceFactory
import featured.data.services.FeaturedContentService

class BookDbFactory(
    val module: Any,
    val dbHelperProvider: javax.inject.Provider<*>,
    val type: Int
) : dagger.internal.Factory<Any> {
    override fun get(): Any {
        return when (type) {
            0 -> {
                val dbHelper = dbHelperProvider.get() as DatabaseHelper
                BooksDao(dbHelper)
            }
            else -> {
                val serviceFactory = dbHelperProvider.get() as RetrofitServiceFactory
                val service = serviceFactory.create(FeaturedContentService::class.java)
                // Dagger's check throws NullPointerException if create returned null, so get never
                // hands back null from this branch.
                dagger.internal.Preconditions.checkNotNullFromProvides(service)
                return service
            }
        }
    }
}
