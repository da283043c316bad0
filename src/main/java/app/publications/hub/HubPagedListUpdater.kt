/*
 * Implements both a Kotlin function and an Rx Consumer, so it can take a fetched page from either
 * kind of caller and turn it into the presenter's libraryItems state.
 */
package app.publications.hub

import app.access.Resource
import app.book.repository.InterestsRepository

class HubPagedListUpdater(
    private val presenter: SearchViewModel,
    private val config: InterestsRepository
) : (List<Any>) -> Unit, io.reactivex.functions.Consumer<List<Any>> {

    override fun accept(items: List<Any>) = invoke(items)

    override fun invoke(items: List<Any>) {
        val liveData = presenter.libraryItems
        val current = liveData.value
        // If libraryItems has no value yet, null is written back. Otherwise hasMore is true when
        // the page fills pageSize: with a pageSize of 20, 20 items give true and 19 give false.
        val newData = current?.let {
            val hasMore = items.size >= config.pageSize
            Resource.Success(items, hasMore)
        }
        @Suppress("UNCHECKED_CAST")
        liveData.value = newData as Resource<List<app.model3.Interest>>?
    }
}
