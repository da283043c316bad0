/*
 * Keeps per-key caches of latest catalog issues, where a key pairs a service with one cid or a
 * comma-separated list of cids, and publishes each key's state through a BehaviorSubject seeded
 * with Idle. fetchIssues drives the pipeline: it marks the subject Loading, runs a service task,
 * reads stored newspapers from the DAO, looks up issue dates on the io scheduler, then on the main
 * thread clones one newspaper per date and either replaces or appends to the subject's list.
 * getIssues and observeIssues start first-page loads, and loadAllIssuesIfNeeded loads a following
 * page using the cut-off date kept in lastUpdated. A getIssues call that arrives during a load is
 * remembered in pendingRefresh and replayed when the result lands. Section lists follow a similar
 * path but live in a plain map, and service change events prune entries for services no longer
 * present.
 */
package app.catalog5

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import app.access.Resource
import app.access.ValueHolder
import app.access.getDataOrNull
import app.access.isIdle
import app.access.isLoading
import app.access.isSuccess
import app.access.toLoading
import app.database.NewspaperDao
import app.di4.AppContainer
import app.library.sync.LibraryTask
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.remote.ServiceCallTask
import app.rx.SubjectHolder
import app.ui.support.StateChangeAction
import app.ui.support.TerminalStatePredicate
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import java.util.Date
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

/**
 * pageSize is the size a loaded list is compared against, both to decide whether
 * loadAllIssuesIfNeeded fetches again and to set the flag on appended pages.
 */
class LatestIssuesRepository(val pageSize: Int = 31) {
    val maxIssuesPerFetch = 1000
    /**
     * True for any positive pageSize, including the default 31; only when it is false is one fetch
     * capped at maxIssuesPerFetch dates.
     */
    val unlimited = pageSize > 0
    /**
     * Holds every fetch and observer subscription started here, so clearCaches can dispose them
     * together.
     */
    val disposables = CompositeDisposable()
    val lazyRepository: Lazy<NewspaperDao> = lazy { AppContainer.instance().newspaperDao }

    /**
     * Cut-off date per key, written after each result that has dates and read only by
     * non-first-page fetches.
     */
    val lastUpdated = HashMap<Pair<Service, String>, Date>()
    val issueSubjects = HashMap<Pair<Service, String>, BehaviorSubject<Resource<List<Newspaper>>>>()
    /**
     * Set by getIssues while the key is Loading; read and removed when that key's fetch result is
     * handled.
     */
    val pendingRefresh = HashMap<Pair<Service, String>, Boolean>()

    /**
     * Section results have no subject, so callers see them only through the value getSectionIssues
     * returns and its completion callback.
     */
    val sectionIssues = HashMap<Pair<Service, Section>, Resource<List<CatalogIssue>>>()
    val sectionPendingRefresh = HashMap<Pair<Service, Section>, Boolean>()

    /**
     * Chooses the source of stored newspapers from the Boolean the service task yields: true
     * short-circuits with the shared accumulated list, false queries the DAO with the prepared
     * filter.
     */
    private class CachedIssuesOrFetch(
        private val accumulated: MutableList<Newspaper>,
        private val repository: LatestIssuesRepository,
        private val filter: NewspaperFilter
    ) : (Boolean) -> Single<List<Newspaper>> {
        override fun invoke(isCached: Boolean): Single<List<Newspaper>> {
            return if (isCached) {
                // accumulated is still the empty list made by fetchIssues; handing over that same
                // instance lets IssuesFetchMapper recognise this branch by identity.
                Single.just(accumulated)
            } else {
                repository.lazyRepository.value.getNewspapers(filter)
            }
        }
    }

    /**
     * Turns the stored newspapers into a Single of (issue dates, issues), fetching dates for the
     * key's cids; a null first element tells the result handler that there is nothing to publish.
     */
    private class IssuesFetchMapper(
        private val accumulated: MutableList<Newspaper>,
        private val current: Resource<List<Newspaper>>?,
        private val repository: LatestIssuesRepository,
        private val key: Pair<Service, String>,
        private val firstPage: Boolean
    ) : (List<Newspaper>) -> Single<Pair<List<IssueDateInfo>?, List<Newspaper>?>>? {
        override fun invoke(storedIssues: List<Newspaper>): Single<Pair<List<IssueDateInfo>?, List<Newspaper>?>>? {
            // Reference check, not equality: only the list returned by the short-circuit branch
            // matches.
            if (storedIssues === accumulated) {
                return Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>?>(null, accumulated))
            }
            if (storedIssues.isEmpty()) {
                return Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>?>(null, emptyList()))
            }
            // Without a prior state the mapper returns null instead of a Single.
            val currentData = current ?: return null
            val cutOff = Ref.ObjectRef<Date?>()
            // First pages start with no cut-off; later pages resume from the date stored in
            // lastUpdated for this key.
            if (!firstPage) {
                repository.lastUpdated[key]?.let { cutOff.element = it }
            }
            // "a,b" becomes [a, b]; a key without a comma stays a one-element list.
            val cids = if (key.second.contains(',')) key.second.split(',') else listOf(key.second)
            val issueDates = if (cids.size > 1) {
                // number of loaded issues that share the last loaded issue's date
                val last = currentData.data?.lastOrNull()?.issueDate
                // If the last three loaded issues share the last issue's date, lastCount is 3;
                // with no data it is 0.
                val lastCount = currentData.data?.count { it.issueDate == last } ?: 0
                SingleFromCallable(IssueDatesCallable(cids, cutOff, firstPage, repository, lastCount, key))
            } else {
                SingleFromCallable(IssueDatesLoader(cids, key, firstPage, repository, cutOff.element))
            }
            val pairer = DataInfoPairer(storedIssues)
            // The date lookup runs on the io scheduler, and DataInfoPairer, built over
            // storedIssues, maps its result into the pair.
            return SingleMap<List<IssueDateInfo>, Pair<List<IssueDateInfo>?, List<Newspaper>?>>(issueDates.subscribeOn(Schedulers.io())) { pairer(it) }
        }
    }

    /**
     * Error path of fetchIssues: builds an error from the state captured before the load and hands
     * it to the callback.
     */
    private class ErrorResultHandler(
        private val current: Resource<List<Newspaper>>?,
        private val subject: BehaviorSubject<Resource<List<Newspaper>>>,
        private val callback: (Resource<List<Newspaper>>) -> Unit
    ) : (Throwable) -> Unit {
        override fun invoke(inner: Throwable) {
            // When no state was captured, nothing is emitted and the callback is not called.
            current?.toError("", true)?.let {
                // The subject receives the error only when the previous state held no data, so an
                // already loaded list stays visible.
                if (current == null || current.data == null) {
                    subject.onNext(it)
                }
                callback(it)
            }
        }
    }

    init {
        // Either kind of service change event triggers pruning on the main thread, the same thread
        // the caches are updated from.
        disposables.add(SubjectHolder.ofType(ServiceFlag::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeUnsubscribedEntries()
            })
        disposables.add(SubjectHolder.ofType(ServicePair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeUnsubscribedEntries()
            })
    }

    /**
     * Drops cached subjects and section states whose service is no longer among the core's
     * services; lastUpdated entries are left in place.
     */
    fun removeUnsubscribedEntries() {
        val subs = AppContainer.instance().pressReaderCore.services
        val iter = issueSubjects.iterator()
        while (iter.hasNext()) {
            val e = iter.next()
            if (!subs.contains(e.key.first)) {
                iter.remove()
            }
            // This flag is removed for every visited key, whether or not its subject was kept.
            pendingRefresh.remove(e.key)
        }
        val iter2 = sectionIssues.iterator()
        while (iter2.hasNext()) {
            val e = iter2.next()
            if (!subs.contains(e.key.first)) {
                iter2.remove()
            }
            sectionPendingRefresh.remove(e.key)
        }
    }

    /**
     * Besides emptying the maps, clearing the composite disposes running fetches and the
     * subscriptions made by observeIssues.
     */
    fun clearCaches() {
        pendingRefresh.clear()
        issueSubjects.clear()
        lastUpdated.clear()

        sectionPendingRefresh.clear()
        sectionIssues.clear()

        disposables.clear()
    }

    /**
     * Starts a non-first-page fetch and returns true, unless a load is running or a successful
     * list does not hold exactly pageSize items.
     */
    fun loadAllIssuesIfNeeded(key: Pair<Service, String>): Boolean {
        val subject = getSubject(key)
        val resource = subject.value
        if (resource.isLoading()) {
            return false
        }
        val data = resource.getDataOrNull()
        // With pageSize 31, a success holding 31 issues loads more, while one holding 20, or no
        // data at all, returns false; Idle or error states fall through and load.
        if (resource.isSuccess() && data?.size ?: 0 != pageSize) {
            return false
        }
        logging.Logger.tag("LatestIssuesRepository")
        logging.Logger.d("Loading all issues")
        fetchIssues(key, IgnoreResultCallback, false)
        return true
    }

    /**
     * Kicks off a first-page load unless one is already running, then optionally forwards state
     * changes to callback on the main thread.
     */
    fun observeIssues(key: Pair<Service, String>, callback: ((Resource<List<Newspaper>>) -> Unit)?) {
        val subject = getSubject(key)
        // getSubject seeds new subjects with Idle, so a fresh key always reaches this check.
        subject.value?.let {
            if (it !is Resource.Loading) {
                logging.Logger.tag("LatestIssuesRepository")
                logging.Logger.d("Loading first page of issues")
                fetchIssues(key, IgnoreFirstPageCallback, true)
            }
        }

        if (callback != null) {
            // subject updates are delivered on the main thread; the subscription is kept in the composite while active
            val compositeDisposable = disposables
            val filter = TerminalStatePredicate
            val holder = ValueHolder<Disposable>()
            val observable = subject.observeOn(AndroidSchedulers.mainThread())
            @Suppress("UNCHECKED_CAST")
            val action = StateChangeAction(filter, callback as (Resource<Any>) -> Unit, compositeDisposable, holder)
            // Errors from the subject go to RxJava's missing-error handler rather than to the
            // callback.
            val observer = LambdaObserver<Resource<List<Newspaper>>>({ action(it) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            observable.subscribe(observer)
            // The holder is filled right after subscribe; StateChangeAction receives the holder
            // and the composite, and the observer joins the composite only if it is not already
            // disposed.
            holder.value = observer
            if (!observer.isDisposed) {
                compositeDisposable.add(holder.value)
            }
        }
    }

    /**
     * Loads one page of latest issues for key, publishing to the key's subject and reporting the
     * new page alone to callback.
     */
    fun fetchIssues(key: Pair<Service, String>, callback: (Resource<List<Newspaper>>) -> Unit, firstPage: Boolean) {
        val subject = getSubject(key)
        val current = subject.value
        val service = key.first
        // Loading is published synchronously, so getIssues right after this call sees Loading.
        subject.onNext(current.toLoading())

        val cids = if (key.second.contains(',')) key.second.split(',') else listOf(key.second)
        // A single cid goes into cid and the list stays empty; several cids go into cids and cid
        // is null.
        val cid = cids.singleOrNull().takeIf { cids.size <= 1 }
        val filter = NewspaperFilter(
            NewspaperFilter.Mode.All,
            "",
            NewspaperFilter.SortOption.Date,
            cid = cid,
            latestOnly = true,
            cids = cids.takeIf { cids.size > 1 } ?: emptyList(),
            services = listOf(service)
        )
        // Fresh per call; it is only ever used as an identity marker between the two mapper steps.
        val accumulated = ArrayList<Newspaper>()
        val cachedOrFetch = CachedIssuesOrFetch(accumulated, this, filter)
        // The service task runs first; its Boolean picks cached or DAO data, and the whole chain
        // runs on the computation scheduler.
        val newspapers = SingleFlatMap(SingleFromCallable(ServiceCallTask(1, service))) { cachedOrFetch(it as Boolean) }
        val fetchMapper = IssuesFetchMapper(accumulated, current, this, key, firstPage)
        val single = SingleFlatMap(newspapers) { fetchMapper(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        // Runs on the main thread; the pending-refresh flag is read before anything is published.
        val onIssuesLoaded: (Pair<List<IssueDateInfo>?, List<Newspaper>?>) -> Unit = { (issueDates, issues) ->
            val realPendingRefresh = pendingRefresh[key] ?: false
            if (issueDates != null && issues !== accumulated) {
                // With pageSize 31, unlimited is true and every returned date is kept.
                val count = if (unlimited) issueDates.size else Math.min(maxIssuesPerFetch, issueDates.size)
                val fallback = issues?.firstOrNull()
                val data: Resource.Success<List<Newspaper>> = if (count > 0 && fallback != null) {
                    val multi = key.second.contains(',')
                    // cut-off date used when loading the following pages
                    val updated = issueDates.lastOrNull()?.date?.let {
                        // For a single cid the cut-off is moved back one day, so a last date D is
                        // stored as D minus one day; multi-cid keys keep the date as returned.
                        if (multi) it else DateTime(it)
                            .minusDays(1)
                            .toDate()
                    }
                    if (updated != null) {
                        lastUpdated[key] = updated
                    }
                    val data = ArrayList<Newspaper>()
                    // Single-cid keys clone the same newspaper for every date; multi-cid keys pick
                    // the stored newspaper whose cid matches the date's cid.
                    for (i in 0 until count) {
                        val dateInfo = issueDates[i]
                        val issue = if (multi) {
                            // A date with no matching newspaper is skipped, so the page can hold
                            // fewer than count items.
                            issues?.firstOrNull { it.cid == dateInfo.cid }
                        } else {
                            fallback
                        }
                        if (issue != null) {
                            val parent = issue.parent
                            // The parent is inserted once, ahead of the first issue, and cleared
                            // on the shared stored object so later clones carry no parent.
                            if (parent != null && i == 0) {
                                data.add(parent.clone() as Newspaper)
                                // remove reference to parent
                                issue.parent = null
                            }
                            // Each entry is a clone, so setting date and version never changes the
                            // stored newspaper.
                            val copy = issue.clone() as Newspaper
                            copy.issueDate = dateInfo.date
                            copy.issueVersion = dateInfo.issueVersion
                            copy.expungeVersion = dateInfo.expungeId
                            data.add(copy)
                        }
                    }
                    Resource.Success(data, false)
                } else {
                    Resource.Success(emptyList(), false)
                }

                // A first page replaces the list; a later page is appended to whatever data the
                // subject's current value carries.
                if (firstPage) {
                    subject.onNext(data)
                } else {
                    val nextData = subject.value
                    val nextIssues = ArrayList<Newspaper>()
                    nextIssues.addAll(nextData.getDataOrNull() ?: emptyList())
                    nextIssues.addAll(data.data)
                    // The flag is set only when this page came back exactly full and non-empty,
                    // e.g. 31 of 31.
                    subject.onNext(Resource.Success(nextIssues, !firstPage && data.data.size == pageSize && data.data?.isNotEmpty() == true))
                }

                // The callback gets only the new page, not the merged list.
                callback(data)
            } else if (firstPage) {
                // No dates (service task true or no stored issues) on a first page: the callback
                // hears Idle(false).
                callback(Resource.Idle(false))
            } else {
                // On a later page with no dates, the state captured before the load is restored.
                current?.let { subject.onNext(it) }
            }

            if (realPendingRefresh) {
                // Replays the getIssues call that arrived during this load, reusing this fetch's
                // callback.
                pendingRefresh.remove(key)
                getIssues(key, callback)
            }
        }
        val errorHandler = ErrorResultHandler(current, subject, callback)
        // Success and error are both delivered on the main thread; the observer stays in the
        // composite for clearCaches.
        val observer = ConsumerSingleObserver<Pair<List<IssueDateInfo>?, List<Newspaper>?>>({ onIssuesLoaded(it) }, { errorHandler(it) })
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Returns the key's current state, starting a first-page fetch when idle or marking a refresh
     * when a load is running.
     */
    fun getIssues(key: Pair<Service, String>, loadCallback: (Resource<List<Newspaper>>) -> Unit): Resource<List<Newspaper>>? {
        var subject = getSubject(key)
        val state = subject.value
        if (state is Resource.Loading) {
            pendingRefresh[key] = true
        } else if (state.isIdle()) {
            fetchIssues(key, loadCallback, true)
            subject = getSubject(key)
        }
        return subject.value
    }

    /**
     * Section counterpart of getIssues: marks a refresh while Loading, otherwise starts a load
     * when the state reads as idle, and returns the map's current entry.
     */
    fun getSectionIssues(key: Pair<Service, Section>, loadCompletion: (Resource<List<CatalogIssue>>) -> Unit): Resource<List<CatalogIssue>>? {
        val state = sectionIssues[key]
        if (state is Resource.Loading) {
            sectionPendingRefresh[key] = true
        } else if (state.isIdle()) {
            // A key never seen before starts from Idle(false).
            val current = state ?: Resource.Idle(false)
            val service = key.first
            // Loading is stored before the task is subscribed, so a call during the load takes the
            // pending-refresh branch.
            sectionIssues[key] = current.toLoading()
            val section = key.second
            // The sort comes from the section, and cid filtering is enabled for any section filter
            // other than CidFilter.All.
            val filter = NewspaperFilter(
                NewspaperFilter.Mode.All,
                "",
                section.sort.toNewspaperFilterSortType(),
                cidFiltered = section.cidFilter !is CidFilter.All,
                services = listOf(service)
            )
            val accumulated = ArrayList<Newspaper>()
            val filterSwitch = FilterSwitch(accumulated, this, filter)
            // LibraryTask yields the Boolean that FilterSwitch uses with accumulated and the
            // filter.
            val single = SingleFlatMap(SingleFromCallable(LibraryTask(2, service))) {
                @Suppress("UNCHECKED_CAST")
                filterSwitch(it as Boolean) as Single<List<CatalogIssue>>
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
            // Result and error handlers get the state captured before loading and the completion
            // callback.
            val cacheUpdater = ResultCacheUpdater(this, key, accumulated, current, loadCompletion)
            val errorHandler = PairErrorHandler(current, this, key, loadCompletion)
            val observer = ConsumerSingleObserver<List<CatalogIssue>>({ cacheUpdater(it) }, { errorHandler(it) })
            single.subscribe(observer)
            disposables.add(observer)
        }
        return sectionIssues[key]
    }

    /**
     * No-op callback used for all-pages loads started by loadAllIssuesIfNeeded.
     */
    private object IgnoreResultCallback : (Resource<List<Newspaper>>) -> Unit {
        override fun invoke(p1: Resource<List<Newspaper>>) {
            //no-op
        }
    }

    /**
     * No-op callback used for first-page loads started by observeIssues, whose callers follow the
     * subject instead.
     */
    private object IgnoreFirstPageCallback : (Resource<List<Newspaper>>) -> Unit {
        override fun invoke(p1: Resource<List<Newspaper>>) {
            //no-op
        }
    }

    /**
     * Creates the key's subject on first use, seeded with Idle, and returns the same instance
     * until the entry is pruned or caches are cleared.
     */
    fun getSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Newspaper>>> {
        return issueSubjects[key] ?: BehaviorSubject.createDefault<Resource<List<Newspaper>>>(Resource.Idle()).also {
            issueSubjects[key] = it
        }
    }
}
