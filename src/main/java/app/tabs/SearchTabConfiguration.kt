/*
 * Sets each tab's text for TabLayoutMediator from the section at the tab's position, mapping every
 * section to a string resource.
 */
package app.tabs

import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter.SearchPagerSection
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Titles the search screen's tabs after the pager's sections, in the adapter's order. */
class SearchTabConfiguration(private val adapter: SearchPagerAdapter) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (adapter.sections.toList()[position]) {
                SearchPagerSection.All -> R.string.all
                SearchPagerSection.Publications -> R.string.search_tab_publications
                SearchPagerSection.Books -> R.string.books
                SearchPagerSection.Articles -> R.string.search_tab_articles
                SearchPagerSection.Interests -> R.string.search_tab_interests
            }
        )
    }
}
