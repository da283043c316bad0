/*
 * Sorts a newspaper list in place with the shared DESCENDING_BY_DATE comparator, so higher
 * pageCount comes first.
 */
package app.calretra

import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import java.util.Collections

internal object NewspaperListSorter : Function1<MutableList<Newspaper>, Unit> {
    override fun invoke(list: MutableList<Newspaper>) {
        Collections.sort(list, NewspaperDateComparator.DESCENDING_BY_DATE)
    }
}
