/*
 * Works both as a Kotlin function and as an RxJava Consumer. It puts a header item in front of the
 * loaded search items, stores the result as the newspapers state and passes it to the listener.
 */
package app.catalog5

import app.access.Resource
import catalog.SearchItem

internal class ListLoadedUpdater constructor(
    private val state: SearchViewModel,
    private val listener: (Resource<List<SearchItem>>) -> Unit,
) : (List<SearchItem>) -> Unit, io.reactivex.functions.Consumer<List<SearchItem>> {
    override fun accept(items: List<SearchItem>) = invoke(items)

    override fun invoke(items: List<SearchItem>) {
        val data = arrayListOf<SearchItem>(SearchItem.HeaderItem).apply {
            // Inserting at index 1 keeps HeaderItem first, so three items become the header plus
            // those three.
            addAll(1, items)
        }
        state.newspapersResult = Resource.success(state.newspapersResult, data)
        listener(state.newspapersResult as Resource.Success<List<SearchItem>>)
    }
}
