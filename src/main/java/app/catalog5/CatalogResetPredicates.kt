package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** A full catalog reset drops every cached list. */
object CatalogResetPredicate : (NewspaperFilter) -> Boolean {
    override fun invoke(filter: NewspaperFilter): Boolean = true
}

/** A partial reset drops only the lists of the user's favourite publications. */
object CatalogPartialResetPredicate : (NewspaperFilter) -> Boolean {
    override fun invoke(filter: NewspaperFilter): Boolean = filter.type == NewspaperFilter.Mode.Favorites
}
