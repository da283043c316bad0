/*
 * Predicate that accepts a filter only when its type is the Featured mode.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FeaturedFilter : Function1<NewspaperFilter, Boolean> {
    override fun invoke(filter: NewspaperFilter): Boolean =
        filter.type == NewspaperFilter.Mode.Featured
}
