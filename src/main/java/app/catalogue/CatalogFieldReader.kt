package app.catalogue

import app.reader.toolbar.NavigationItems

/**
 * Reads whether the host toolbar is visible, returned boxed as Any?.
 */
object CatalogFieldReader : Function1<NavigationItems, Any?> {
    override fun invoke(catalog: NavigationItems): Any? {
        return catalog.host.toolbar.visible
    }
}
