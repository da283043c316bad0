package app.catalog5

import app.analytics2.RequestMapper
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterSwitch(
    private val list: List<CatalogIssue>,
    private val repository: LatestIssuesRepository,
    private val filter: NewspaperFilter,
) : (Boolean) -> yw.s_2<*> {

    /**
     * With previews, the already loaded list is returned without a request. Otherwise the issues
     * for the filter are fetched.
     */
    override fun invoke(showPreviews: Boolean): yw.s_2<*> {
        return if (showPreviews) {
            yw.s_2.i(list)
        } else {
            // Load the issues for the filter and sort them by rate
            SingleMap(
                repository.lazyRepository.value.getIssuesByFilter(filter),
                RequestMapper(10, FilterMapper(filter))
            )
        }
    }

}
