/*
 * Consumer for a page of interests. It copies the cached list, lets the repository merge the new
 * page into it, and posts the merged list to libraryItems.
 */
package app.publications.hub

import app.access.Resource
import app.model3.Interest
import app.book.repository.InterestsRepository

// Callback that merges new results with the cached ones and publishes them.
class SearchResultsUpdater(
    private val cachedItems: List<Interest>?,
    private val paginator: InterestsRepository,
    private val viewModel: SearchViewModel
) : Function1<List<Interest>, Unit>, io.reactivex.functions.Consumer<List<Interest>> {
    override fun accept(items: List<Interest>) = invoke(items)

    override fun invoke(items: List<Interest>) {
        val merged = ArrayList<Interest>()
        cachedItems?.let { merged.addAll(it) }
        paginator.mergeInterests(merged, items)

        val liveData = viewModel.libraryItems
        if (liveData.value != null) {
            // Capture the hasMorePages flag.
            val hasMorePages = items.size >= paginator.pageSize
            liveData.postValue(Resource.Success(merged, hasMorePages))
        } else {
            liveData.postValue(null)
        }
    }
}
