/*
 * Ignores the resource it receives and sets mergedResults to the search items the presenter
 * rebuilds on each change.
 */
package app.publications.hub

import app.access.Resource

class HubStateRefresher(private val presenter: SearchViewModel) : (Resource<*>) -> Unit {
    override fun invoke(value: Resource<*>) {
        val newItems = presenter.buildSearchItems()
        presenter.mergedResults.value = newItems
    }
}
