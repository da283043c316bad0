package app.catalogue

import app.reader.toolbar.ReaderToolbarEvent as NavigationItems

/**
 * Reads whether the host toolbar is visible, returned boxed as Any?.
 */
object CatalogFieldReader : Function1<NavigationItems?, Any?> {
    override fun invoke(catalog: NavigationItems?): Any? {
        // every reading-source change (a book opened or a service saved) updates the app index
        return true
    }
}
