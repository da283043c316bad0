/*
 * Turns each successful article search result into the next page for SearchArticlesDataSource by
 * taking the entries from startOffset onward; an empty page sets loaded instead of emitting
 * anything.
 */
package app.publications5

import app.access.Resource
import app.access.Resource.Success
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticlesPageObserver(private val dataSource: SearchArticlesDataSource) : Observer<Resource<*>> {
    override fun onChanged(state: Resource<*>) {
        if (state is Success<*>) {
            val result = state.data as ArticlesSearchResult
            val fullList = result.items ?: ArrayList()
            val sublist = fullList.subList(result.startOffset, fullList.size)
            if (sublist.isEmpty()) {
                dataSource.loaded = true
            } else {
                dataSource.relay?.onNext(sublist)
                // AsyncSubject emits its value only when it completes, so onComplete is what
                // delivers the page to the subscriber.
                dataSource.relay?.onComplete()
            }
        }
    }
}
