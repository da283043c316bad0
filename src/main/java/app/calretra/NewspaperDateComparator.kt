/*
 * Orders catalog issues by pageCount, larger first, by swapping the operands. DESCENDING_BY_DATE
 * holds one shared instance.
 */
package app.calretra

import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper

internal class NewspaperDateComparator : Comparator<Newspaper> {
    override fun compare(left: Newspaper, right: Newspaper): Int {
        return right.pageCount.compareTo(left.pageCount)
    }

    companion object {
        val DESCENDING_BY_DATE: Comparator<Newspaper> =
            NewspaperDateComparator()
    }
}
