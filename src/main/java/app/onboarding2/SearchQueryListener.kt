package app.onboarding2

import com.evsanor.pressreader.android.search.SearchView

/**
 * Passes each change of the toolbar search text to the onboarding view model, which searches the
 * current section.
 */
class SearchQueryListener(private val fragment: OnboardingFragment) : SearchView.QueryTextListener() {
    override fun onQueryTextChange(s: String?) {
        fragment.viewModel.onSearchQueryChanged(s)
    }
}
