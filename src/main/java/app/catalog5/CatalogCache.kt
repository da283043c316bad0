/*
 * Keeps catalog issue lists in memory, one per NewspaperFilter, and starts a background load for a
 * filter whose entry is missing or idle. Each load uses only the filter's first service. Both load
 * callbacks and all four event subscriptions set up in init run on the main thread. Service change
 * events drop entries whose first service is no longer offered. Reset events drop entries that
 * match a predicate, and only then post their completion event.
 */
package app.catalog5

import app.rx.SubjectHolder
import app.access.toLoading
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import data.CatalogRepository
import app.di4.AppContainer
import events.CatalogPartialResetCompletedEvent
import events.CatalogPartialResetEvent
import events.CatalogResetCompletedEvent
import events.CatalogResetEvent
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.dralalia.MirovikManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.access.Resource
import app.access.isIdle
import app.access.toLoading
import app.remote.ServiceCallTask

class CatalogCache(private val mirovik: MirovikManager) {
    val disposables = CompositeDisposable()
    /**
     * The repository is looked up from AppContainer's sessionStore on the first access of
     * catalogRepository and reused after that.
     */
    private val keySupplierLazy = lazy(CatalogKeySupplier)
    val catalogRepository: CatalogRepository get() = keySupplierLazy.value
    val cache = HashMap<NewspaperFilter, Resource<List<CatalogIssue>>>()
    /**
     * Set to true when a load is requested for a filter whose load is already running.
     */
    val pendingLoads = HashMap<NewspaperFilter, Boolean>()


    private object CatalogKeySupplier : () -> CatalogRepository {
        override fun invoke(): CatalogRepository {
            return AppContainer.instance().sessionStore
        }
    }

    init {
        disposables.add(
            SubjectHolder.ofType(ServiceFlag::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe { removeStale() }
        )
        disposables.add(
            SubjectHolder.ofType(ServicePair::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe { removeStale() }
        )
        disposables.add(
            SubjectHolder.ofType(CatalogResetEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The completion event is posted only after the matching entries are gone, so
                    // its listeners see the reduced cache.
                    removeWhere(CatalogResetPredicate)
                    SubjectHolder.post(CatalogResetCompletedEvent())
                }
        )

        disposables.add(
            SubjectHolder.ofType(CatalogPartialResetEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removeWhere(CatalogPartialResetPredicate)
                    SubjectHolder.post(CatalogPartialResetCompletedEvent())
                }
        )
    }

    fun get(
        filter: NewspaperFilter,
        loadCompletion: (Resource<List<CatalogIssue>>) -> Unit,
    ): Resource<List<CatalogIssue>>? {
        return loadAndCache(filter, false, loadCompletion)
    }

    /**
     * Returns the filter's entry as it stands after this call. This is a Loading resource when a
     * load was just started or is already running, and the stored value otherwise. It is null when
     * nothing is cached and the filter has no service.
     */
    fun loadAndCache(
        filter: NewspaperFilter,
        refresh: Boolean,
        loadCompletion: (Resource<List<CatalogIssue>>) -> Unit,
    ): Resource<List<CatalogIssue>>? {
        var current = cache[filter]
        if (current is Resource.Loading<*>)
            pendingLoads[filter] = true
        else if (current.isIdle()) {
            current = cache[filter] ?: Resource.Idle(false)
            // Only the first service of the filter is loaded. With no services, no load starts and
            // the entry stays as it was.
            val service = if (filter.services.isNotEmpty()) filter.services[0] else null
            if (service != null) {
                // The Loading entry is stored before subscribing, so a second call for the same
                // filter during this load only sets pendingLoads.
                cache[filter] = current.toLoading()


                // The same list instance is handed to both FilterLoader and
                // PublicationsLoadHandler.
                val catalogIssues = mutableListOf<CatalogIssue>()
                // ServiceCallTask runs on the computation scheduler and its Boolean result feeds
                // FilterLoader. Both handlers run on the main thread and receive current as it was
                // before the switch to Loading.
                val loader =
                    Single.fromCallable(ServiceCallTask(1, service))
                        .flatMap { FilterLoader(catalogIssues, this, filter)(it as Boolean) }
                        .subscribeOn(Schedulers.computation()).observeOn(
                        AndroidSchedulers.mainThread()
                    )
                        .subscribe(
                            PublicationsLoadHandler(this, filter, catalogIssues, current, refresh, loadCompletion)::invoke,
                            PublicationsErrorHandler(current, this, filter, loadCompletion)::invoke
                        )
                disposables.add(loader)
            }

            // The entry is read again so the caller gets the Loading entry stored above, not the
            // earlier value.
            current = cache[filter]
        }

        return current
    }

    private fun removeStale() {
        val currentServices = AppContainer.instance().pressReaderCore.services
        val iter = cache.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            // An entry survives only if its filter's first service is still among the core's
            // services.
            if (!currentServices.contains(entry.key.services.firstOrNull())) {
                iter.remove()
            }

            // The key of every visited entry is removed from pendingLoads, whether the entry was
            // kept or removed.
            pendingLoads.remove(entry.key)
        }
    }

    private fun removeWhere(predicate: (NewspaperFilter) -> Boolean) {
        // Keys are collected into a list first, so the map is not modified while its key set is
        // being iterated.
        val filters = cache.keys.filter { predicate(it) }
        filters.forEach {
            cache.remove(it)
            pendingLoads.remove(it)
        }
    }
}
