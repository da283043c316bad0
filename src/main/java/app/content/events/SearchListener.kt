/*
 * Passes each query change to the view model as a SearchCharacter action, and does nothing on
 * submit or back.
 */
package app.content.events

import com.evsanor.pressreader.android.view.SearchView

class SearchListener(private val fragment: PublicationsSearchFragment) : SearchView.SearchListener {

    override fun onSearchSubmitted() {

    }

    override fun onQueryChanged(value: String) {
        fragment.viewModel.setAction(SearchAction.SearchCharacter(value))
    }

    override fun onBackClicked() {

    }
}
