/*
 * A toolbar listener for the publications list fragment. It applies filters to the fragment's
 * search repository and switches the layout mode. Filter requests go either to a toolbar listener
 * or to a search screen.
 */
package app.publications2

import app.banner.LayoutMode
import app.nav.AppNavigator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar

class ToolbarCallbacks(
    private val fragment: PublicationsListFragment,
    private val toolbarListener: PublicationsToolbar.FilterListener?
) : PublicationsListToolbar.Listener {
    override fun applyFilter(filter: NewspaperFilter) {
        // While a book filter is active, toolbar filters and mode changes are both ignored.
        if (fragment.viewModel.isBookFilter()) {
            return
        }
        fragment.viewModel.searchRepository.apply {
            this.filter = filter
        }
        // The repository filter is set first, and a null search text is passed on as an empty
        // query.
        fragment.viewModel.onSearchQueryChanged(filter.searchText.orEmpty())
    }

    override fun onModeSelected(mode: LayoutMode) {
        if (!fragment.viewModel.isBookFilter()) {
            fragment.setViewMode(mode)
            fragment.listView?.mode = mode
        }
    }

    override fun openFilter(filter: NewspaperFilter) {
        // When the parent implements FilterRequestListener, the request goes to toolbarListener
        // and is dropped if that is null. Otherwise search opens in the parent router, flagged
        // only when the filter has neither search text nor cids.
        if (fragment.parentFragment != null &&
            fragment.parentFragment is BasePublicationsFragment.FilterRequestListener
            ) {
            toolbarListener?.onFilterSelected(filter)
        } else {
            val hasFilter = filter.searchText != null || !filter.cids.isEmpty()
            AppNavigator.openSearch(fragment.navigator, fragment.findParentRouter(), false, filter, !hasFilter)
        }
    }

}
