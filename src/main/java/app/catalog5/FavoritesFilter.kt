/*
 * Predicate that accepts a filter only when its type is the Favorites mode.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FavoritesFilter : Function1<NewspaperFilter, Boolean> {
    override fun invoke(filter: NewspaperFilter): Boolean =
        filter.type == NewspaperFilter.Mode.Favorites
}
