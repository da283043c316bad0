/*
 * Ignores the navigation items it receives and returns the books repository's current items.
 */
package app.publications.hub

import app.events.NavigationItems

class ProvideCurrentItems(private val viewModel: PublicationsHubViewModel) : Function1<NavigationItems, Any?> {
    override fun invoke(service: NavigationItems) = viewModel.booksRepository.currentItems()
}
