/*
 * Switches the search screen between results and suggestions: the results state shows the tabs and
 * pager and hides suggestions, and the other state does the reverse.
 */
package app.publications2

import android.view.View
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

class SearchTabsVisibilityObserver(private val fragment: SearchFragment) :
    ((Boolean) -> Unit) {

    override fun invoke(isSearchScreen: Boolean) {
        val selection = fragment.viewModel.newspaperSelection.value
        // Off the search screen, the tabs still stay visible when a section other than All is
        // selected.
        val hasSelection = selection != null && selection != SearchPagerAdapter.SearchPagerSection.All
        fragment.binding.searchResultsTabLayout.visibility = if (isSearchScreen || hasSelection) View.VISIBLE else View.GONE
        fragment.binding.viewPager.visibility = if (isSearchScreen) View.VISIBLE else View.GONE
        fragment.binding.suggestionsView.visibility = if (isSearchScreen) View.GONE else View.VISIBLE
    }
}
