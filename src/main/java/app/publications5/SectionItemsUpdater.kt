/*
 * Pushes newspaper search results into a section's grid. It can be used as a LiveData Observer or
 * as a plain function, and both paths run invoke. Only a Success resource with non-null data and a
 * non-null newspapers list updates the grid; any other state leaves it unchanged.
 */
package app.publications5

import app.publications.hub.SearchResultVM as SearchResultState
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import app.access.Resource
import app.publications5.BaseNewspaperAdapter as PublicationGridAdapter
import androidx.lifecycle.Observer

class SectionItemsUpdater(
    private val sectionView: PublicationsSectionView
) : Function1<Resource<SearchResultState>?, Unit>, Observer<Resource<SearchResultState>?> {

    override fun onChanged(value: Resource<SearchResultState>?) = invoke(value)

    override fun invoke(state: Resource<SearchResultState>?) {
        if (state is Resource.Success) {
            // The items recycler's adapter must be a PublicationGridAdapter here, or the cast
            // throws ClassCastException.
            state.data?.let {
                it.newspapers?.let { newspapers ->
                    sectionView.itemsRecycler.adapter.let {
                        (it as PublicationGridAdapter)
                            .submitList(newspapers)
                    }
                }
            }
        }
    }
}
