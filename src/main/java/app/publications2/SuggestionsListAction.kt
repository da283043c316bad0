/*
 * Sends the top-level filters of each filter data value to the fragment's toolbar update, with
 * false as the second argument.
 */
package app.publications2

import app.publications.hub.HubFilterSource

class SuggestionsListAction(private val hubFragment: PublicationsFragment): (HubFilterSource.FilterData) -> Unit {

    override fun invoke(filterData: HubFilterSource.FilterData) {
        hubFragment.updateToolbarItems(filterData.topLevelFilters, false)
    }
}
