package app.catalog5

import app.di4.AppContainer
import catalog.Category
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Reads the current service's categories from the catalog database. With no catalog stored it
 * returns the given list itself, which ResultUpdateHandler recognises by reference as unchanged.
 */
class PublicationsLoader(
    private val categories: List<Category>,
    private val owner: NewspapersLoader,
) : Function<Any?, Single<List<Category>>> {
    override fun apply(empty: Any): Single<List<Category>> {
        if (empty == true) return Single.just(categories)
        return Single.fromCallable {
            val filter = createAllFilter()
            AppContainer.instance().pressReaderCore.currentService()?.let { filter.setService(it) }
            AppContainer.instance().newspaperDao().getCategories(filter)
        }
    }
}
