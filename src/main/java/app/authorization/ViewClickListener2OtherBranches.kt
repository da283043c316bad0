package app.authorization

import android.view.View
import app.reader.toolbar.ToolbarItemView
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

/**
 * ViewClickListener2's kinds 1, 4 and its default branch, moved out unchanged: they read another
 * version's members (NewspaperViewNavigationPanel.onToolClick with ToolbarItemView.Type,
 * SearchResultsArticlesAdapter.listenerRef, view.SearchView hideSuggestions/searchContainer and a
 * minified firebase runnable), and nothing hands app.authorization.ViewClickListener2 these kinds.
 * Kept out of the build (README, left-out list).
 */
class ViewClickListener2OtherBranches(val actionId: Int,
                                      val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            1 -> {
                (target as NewspaperViewNavigationPanel).onToolClick(ToolbarItemView.Type.Favorites)
            }
            4 -> {
                (target as SearchResultsArticlesAdapter).listenerRef.get()?.loadMore()
            }
            else -> {
                // Fully qualified because the imported SearchView is a different class.
                val searchView = target as com.evsanor.pressreader.android.view.SearchView
                searchView.searchEditText.clearFocus()
                searchView.hideSuggestions()
                // The posted runnable runs after this handler returns, so it sees the cleared
                // text.
                searchView.searchContainer.post(com.google.firebase.messaging.d0_2(3, searchView))
                searchView.searchEditText.setText("")
                // The listener is told last, once focus, suggestions and text are already cleared.
                searchView.listener?.onSearchCleared()
            }
        }
    }
}
