/*
 * Chooses where catalog issues for a filter come from. With previews shown, it emits the list
 * given at construction unchanged. Otherwise it loads newspapers for the filter from the
 * repository's lazy source and sorts them through FilterMapper.
 */
package app.catalog5

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterSwitch(
    private val list: List<CatalogIssue>,
    private val repository: LatestIssuesRepository,
    private val filter: NewspaperFilter,
) : (Boolean) -> Single<*> {

    override fun invoke(showPreviews: Boolean): Single<*> {
        return if (showPreviews) {
            // Both branches return Single<*>, so they share one type. The preloaded list is not
            // sorted again here.
            Single.just(list)
        } else {
            // Load the issues for the filter and sort them by rate
            SingleMap(
                repository.lazyRepository.value.getNewspapers(filter),
                Function<List<CatalogIssue>, List<CatalogIssue>>(FilterMapper(filter))
            )
        }
    }

}
