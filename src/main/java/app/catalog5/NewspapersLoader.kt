/*
 * Loads the category list whenever its state is idle and keeps the progress in state, which the
 * result and error handlers update when the load ends.
 */
package app.catalog5

import catalog.Category
import app.access.toLoading
import app.di4.AppContainer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.access.Resource
import app.access.toLoading

class NewspapersLoader {
    val subscriptions = CompositeDisposable()
    /** The region code of the service whose categories are loaded. */
    var serviceKey: String? = null
    var state: Resource<List<Category>> = Resource.Idle()

    var loadingFlag = false
    var errorMessage: String? = null

    /**
     * From Idle a load starts. FullTextSearchTask runs on the io scheduler, PublicationsLoader and
     * ResultUpdateHandler share the newsCats list, and both handlers report on the main thread.
     * ResultUpdateHandler receives the state from before Loading. The method returns null for
     * Loading and Idle, and the current state otherwise.
     */
    fun load(completion: (Resource<List<Category>>) -> Unit): Resource<List<Category>>? {
        when (state) {
            // A call made while a load is running is only remembered
            is Resource.Loading<*> -> loadingFlag = true
            is Resource.Idle<*> -> {
                // Without a current service the state stays Idle and nothing starts.
                if (AppContainer.instance().pressReaderCore.currentService == null) return null
                val oldState = state
                state = oldState.toLoading()

                val newsCats = mutableListOf<Category>()
                val single =
                    Single.fromCallable(FullTextSearchTask(0, this))
                        .flatMap(PublicationsLoader(newsCats, this))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ResultUpdateHandler(newsCats, this, oldState, completion), LoadErrorHandler(this, completion))

                subscriptions.add(single)
            }
            else -> return state
        }

        return null
    }
}
