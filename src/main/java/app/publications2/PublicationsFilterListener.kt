/*
 * Toolbar listener that ignores layout-mode and filter changes and answers search requests by
 * opening search through AppNavigator.
 */
package app.publications2

import app.nav.AppNavigator
import app.banner.LayoutMode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class PublicationsFilterListener(private val fragment: PublicationsIssuesFragment) : PublicationsListToolbar.Listener {

    override fun onLayoutModeChanged(mode: LayoutMode) {
        // do nothing
    }

    override fun onFilterChanged(filter: NewspaperFilter) {
        // do nothing
    }

    override fun onSearchRequested(filter: NewspaperFilter) {
        // Advanced means non-null search text or at least one category; a filter with neither
        // passes true as the last argument.
        val filterAdvanced = filter.searchText != null || !filter.categories.isEmpty()
        AppNavigator.openSearch(fragment.navigator, fragment.findParentRouter(), false, filter, !filterAdvanced)
    }
}
