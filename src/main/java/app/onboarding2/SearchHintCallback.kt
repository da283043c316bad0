/*
 * When a hint item is tapped, its text becomes the toolbar search query and is submitted. If the
 * toolbar or search view is absent, nothing happens.
 */
package app.onboarding2

import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.search.SearchView

class SearchHintCallback(fragment: OnboardingFragment) : TextInterestAdapter.OnItemClickListener {
    private val fragment = fragment

    override fun onItemClick(placeholder: String) {
        fragment.toolbar
            ?.findViewById<SearchView>(R.id.toolbar_search_view)
            ?.setQuery(placeholder, true)
    }
}
