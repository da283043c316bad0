/*
 * Keeps observable state for the current service's bundles, the user's bundle products and the
 * service subscription, and reloads it when the service changes or bus events arrive. refresh
 * fetches the bundle list on an io thread. Its success handler republishes the list as Loading
 * with data and calls loadBundles, which enriches the bundles from the catalog on a computation
 * thread before publishing Success. Each asynchronous result is applied only while its state still
 * holds the exact value captured when the request started, so responses from superseded loads are
 * dropped. Results are observed on the main thread.
 */
package app.bundles.status

import android.content.Context
import app.access.Resource
import app.access.finished
import app.book.repository.ServiceStateTracker
import app.di4.AppContainer
import app.disposables.RxDisposables
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.Single
import io.reactivex.Observable
import app.reader.toolbar.ReaderToolbarEvent
import app.reader.toolbar.SubscriptionEvent
import app.reader.toolbar.ToolbarEvent
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.remote.DataCallable
import app.remote.UserBundlesLoader
import app.rx.SubjectHolder
import app.ui.support.toConnectionError
import functions.Defaults
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import purchase4.UserBundleProduct
import reactive.CombineSource
import io.reactivex.schedulers.Schedulers
import app.billing.tasks.ServiceHolder
import subjects.StateSubject
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

/**
 * Loads bundles and connects them to their respective products
 */
class BundleRepository internal constructor(
    val context: Context,
    internal val subscriptionRepository: ServiceStateTracker
) {

    /**
     * Collects the observers of every bundle-list, catalog and issues load.
     */
    val disposables = CompositeDisposable()

    /**
     * The service the states belong to; refresh compares the current service with it to decide
     * whether everything reloads.
     */
    var service: Service? = null

    /**
     * All states start Idle. refresh reloads a state only on a service change or once that state
     * is finished, so a load still in flight for the same service is not restarted.
     */
    val bundlesState = StateSubject.of<Resource<List<Bundle>>>(Resource.Idle(false))
    val issuesState = StateSubject.of<Resource<List<UserBundleProduct>>>(Resource.Idle(false))
    val subscriptionState = StateSubject.of<Resource<List<Bundle>>>(Resource.Idle(false))
    val bundleIssuesState =
        StateSubject.of<Resource<List<Pair<UserBundleProduct, Bundle>>>>(Resource.Idle(false))

    /**
     * Observer of the service's subscription stream combined with bundlesState; it is disposed and
     * replaced when the service changes.
     */
    var accountDisposable: LambdaObserver<*>? = null
    /**
     * Observer of the bundles and issues combination; it is replaced on every refresh that reloads
     * either of them.
     */
    var issuesDisposable: LambdaObserver<*>? = null
    /**
     * True while a loadBundles catalog pass is running. During that time checkAndReload only sets
     * reloadPending, and the pass checks it when it ends without loading anything.
     */
    var loading: Boolean = false
    var reloadPending: Boolean = false

    /**
     * Routes each bus event type to its handler on the main thread and then runs the first
     * refresh; the subscriptions are kept in a local composite.
     */
    init {
        val eventDisposables = CompositeDisposable()

        SubjectHolder.ofThread(ServicePair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RefreshOnChangeListener(this)::invoke)
            .also(eventDisposables::add)

        SubjectHolder.ofThread(ServiceFlag::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BundleResetOnServiceChange(this)::invoke)
            .also(eventDisposables::add)

        SubjectHolder.ofThread(ToolbarEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BundleListRefresher(this)::invoke)
            .also(eventDisposables::add)

        SubjectHolder.ofThread(SubscriptionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BundleReloadOnReloadEvent(this)::invoke)
            .also(eventDisposables::add)

        SubjectHolder.ofThread(ReaderToolbarEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BundleReloadOnUpdateEvent(this)::invoke)
            .also(eventDisposables::add)

        refresh()
    }

    /**
     * Acts only when there is a current service and bundle data, and reloads catalog data only
     * while no bundle has tags yet.
     */
    fun checkAndReload() {
        val service = AppContainer.instance().pressReaderCore.currentService ?: return
        val bundles = bundlesState.value()?.data ?: return

        if (loading) {
            reloadPending = true
        } else if (bundles.none { it.tags.isNotEmpty() }) {
            loadBundles(service, bundles)
        }
    }

    /**
     * pending holds the state at the start and acts as a token: if bundlesState has changed by the
     * time the catalog pass completes, the result is ignored. A Success publishes the same bundles
     * list, now enriched in place.
     */
    fun loadBundles(service: Service, bundles: List<Bundle>) {
        val pending = bundlesState.value()
        loading = true
        reloadPending = false

        val single = SingleFromCallable(BundleCatalogLoader(service, this, bundles))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Boolean>({ loaded ->
            if (bundlesState.value() == pending) {
                loading = false
                if (loaded) {
                    bundlesState.set(Resource.Success(bundles, false))
                } else if (reloadPending) {
                    loadBundles(service, bundles)
                }
            }
        }, { error ->
            if (bundlesState.value() == pending) {
                loading = false
                bundlesState.set(
                    error.toConnectionError(context)
                )
            }
        })
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * The service's bundles from each finished load (empty after an error); a load for another
     * service is skipped.
     */
    fun observeLatestSubscriptions(service: Service): Observable<List<Bundle>> =
        bundlesState.filter { this.service == service && it.finished }.map { it.data.orEmpty() }

    /**
     * Nothing happens without a current service. Bundles and issues reload on a service change or
     * when their state is finished, and the service field is updated before the loads start.
     */
    fun refresh() {
        val service = ServiceHolder.current()
        if (service != null) {
            val serviceChanged = this.service != service
            var refreshBundles = false
            var refreshIssues = false

            if (serviceChanged || bundlesState.value().finished) {
                refreshBundles = true
            }

            if (serviceChanged || issuesState.value().finished) {
                refreshIssues = true
            }

            this.service = service

            // Clears the catalog-pass flags left by the previous load and captures the new Loading
            // value as the token that both bundle handlers compare against.
            if (refreshBundles) {
                loading = false
                reloadPending = false
                bundlesState.set(Resource.Loading())
                val pending = bundlesState.value()
                // CatalogJsonMapper(0) turns an error from the list fetch into an empty list, so
                // the failure reaches the success handler as no bundles.
                val bundlesSingle = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                    SingleFromCallable(DataCallable(0, service))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                    CatalogJsonMapper(0),
                    null
                )
                val bundlesObserver = ConsumerSingleObserver(BundlesSuccessHandler(pending, this, service)::invoke, BundlesErrorHandler(pending, this)::invoke)
                (bundlesSingle as Single<Any?>).subscribe(bundlesObserver as io.reactivex.SingleObserver<Any?>)
                disposables.add(bundlesObserver)
            }

            if (refreshIssues) {
                val pending = Resource.Loading<List<UserBundleProduct>>()
                issuesState.set(pending)
                val issuesSingle = SingleFromCallable(UserBundlesLoader(service))
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                val issuesObserver = LambdaObserver(IssuesSuccessHandler(pending, this)::invoke, IssuesErrorHandler(pending, this)::invoke, Functions.EMPTY_ACTION, Functions.emptyConsumer())
                issuesSingle.subscribe(issuesObserver)
                disposables.add(issuesObserver)
            }

            // Disposes the previous bundles-issues combination before subscribing a new one, so
            // only the forwarder for the latest service stays active.
            if (refreshBundles || refreshIssues) {
                issuesDisposable?.let(RxDisposables::dispose)
                val combined = CombineSource.combineLatest(
                    bundlesState,
                    issuesState,
                    TypedBiAdapter(0, BundleResourcePairCombiner)
                )
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = LambdaObserver(ServiceResourceForwarder(this, service)::invoke, Defaults.ERROR_CONSUMER, Defaults.EMPTY_ACTION, Functions.emptyConsumer())
                combined.subscribe(observer as io.reactivex.Observer<Any>)
                issuesDisposable = observer
            }
            // A service change swaps in the subscription-state stream for the new service, merged
            // with bundlesState and filtered for that service. For the same service,
            // refreshService is called again only once the subscription state is finished.
            if (serviceChanged) {
                accountDisposable?.let(RxDisposables::dispose)
                val combined = CombineSource.combineLatest(
                    subscriptionRepository.refreshService(service),
                    bundlesState,
                    BiConsumerAdapter(BundleResourceMerger)
                ).observeOn(AndroidSchedulers.mainThread())
                val observer = LambdaObserver(ServiceBundleFilter(this, service)::invoke, Defaults.ERROR_CONSUMER, Defaults.EMPTY_ACTION, Functions.emptyConsumer())
                combined.subscribe(observer as io.reactivex.Observer<Resource<*>>)
                accountDisposable = observer
            } else if (subscriptionState.value().finished) {
                subscriptionRepository.refreshService(service)
            }
        }
    }
}
