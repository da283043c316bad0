package mediabrowser

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortPublicationsByRate

class DateListMapper(val filter: NewspaperFilter) : (List<Newspaper>) -> Any {
    /**
     * Keeps at most 50 publications after ordering by the filter's sort. Shorter lists pass
     * through whole.
     */
    override fun invoke(publications: List<Newspaper>) =
        sortPublicationsByRate(publications, filter.sort, 2).take(50)
}
