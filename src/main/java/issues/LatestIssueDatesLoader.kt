package issues

import app.access.Resource
import app.database.NewspaperDao
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the newspapers a latest-issue-dates filter selects from the catalog database. The result
 * always arrives through the callback, on the main thread, so load returns null.
 */
class LatestIssueDatesLoader(private val newspaperDao: NewspaperDao?) {

    fun load(filter: NewspaperFilter, callback: (Resource<List<CatalogIssue>>) -> Unit): Resource<List<CatalogIssue>>? {
        (newspaperDao ?: AppContainer.instance().newspaperDao).getNewspapers(filter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback(Resource.Success(it, false)) },
                { callback(Resource.error(it.message.orEmpty(), true)) }
            )
        return null
    }
}
