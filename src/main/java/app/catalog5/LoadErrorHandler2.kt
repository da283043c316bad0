/*
 * Error counterpart of ListLoadedUpdater. It stores an error state derived from the previous
 * newspapers state and the throwable's message, which is empty when null, then hands that state to
 * the listener.
 */
package app.catalog5

import app.access.Resource
import catalog.SearchItem

internal class LoadErrorHandler2 constructor(
    private val state: SearchViewModel,
    private val listener: (Resource<List<SearchItem>>) -> Unit,
) : (Throwable) -> Unit, io.reactivex.functions.Consumer<Throwable> {
    /**
     * RxJava calls accept, which simply forwards to invoke.
     */
    override fun accept(error: Throwable) = invoke(error)

    override fun invoke(error: Throwable) {
        state.newspapersResult = Resource.errorFrom(state.newspapersResult, error.message.orEmpty(), false)
        // The cast throws if the stored state is not a Resource.Error.
        listener(state.newspapersResult as Resource.Error<List<SearchItem>>)
    }
}
