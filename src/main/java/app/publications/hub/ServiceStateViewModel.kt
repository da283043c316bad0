/*
 * Reports through state when the catalog for an authorized service is ready. ServicePair events
 * from the shared subject call loadCatalog for an authorized service, while ServiceFlag events and
 * catalog readiness post an Empty state. Every subscription, including the one-shot wait for
 * navigation items, goes into one CompositeDisposable that onCleared clears.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import catalog.CatalogUpdater as Catalog
import catalog.CatalogManager
import app.events.NavigationItems
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.factories.AppConfiguration
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.Service
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.BiConsumerSingleObserver

class ServiceStateViewModel(val appConfiguration: AppConfiguration) : ViewModel() {

    val disposables = CompositeDisposable()

    /**
     * Starts false; loadCatalog sets it false again once navigation items for its catalog arrive.
     */
    val isLoading = MutableLiveData<Boolean>()
    val state = MutableLiveData<ViewModelBaseAlt>()

    init {
        isLoading.value = false

        disposables.add(
            SubjectHolder
                .ofType(ServicePair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Null or unauthorized first services are ignored, so the !! below runs only
                    // after the non-null check.
                    if (it.first?.isAuthorized() == true)
                        loadCatalog(it.first!!)
                }
        )

        disposables.add(
            SubjectHolder
                .ofType(ServiceFlag::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    state.postValue(ViewModelBaseAlt.Empty())
                }
        )
    }

    override fun onCleared() {
        // clear disposes every subscription and any pending navigation wait, so no handler posts
        // after the view model is gone.
        disposables.clear()
    }

    fun loadCatalog(service: Service) {
        // A null catalog leaves state and isLoading untouched.
        val catalog: Catalog? = CatalogManager.obtainCatalog(service, false)
        catalog?.let {
            // A catalog without newspapers posts Empty at once; otherwise the post waits for
            // navigation items.
            if (catalog.hasNewspapers()) {
                val items = NavigationItems(catalog, emptyList())
                // Waits for the navigation items of this catalog, falling back to the empty ones
                val single = SubjectHolder.ofType(NavigationItems::class.java).first(items)
                    .observeOn(AndroidSchedulers.mainThread())
                // Only items for this same catalog, compared with ==, finish the load; on an error
                // the first argument is null and the result is ignored.
                val observer = BiConsumerSingleObserver<NavigationItems> { message, _ ->
                    if (message?.catalog == catalog) {
                        isLoading.value = false
                        state.postValue(ViewModelBaseAlt.Empty())
                    }
                }
                single.subscribe(observer)
                // Adding the observer lets onCleared dispose a wait that is still pending.
                disposables.add(observer)
            } else {
                state.postValue(ViewModelBaseAlt.Empty())
            }
        }
    }
}
