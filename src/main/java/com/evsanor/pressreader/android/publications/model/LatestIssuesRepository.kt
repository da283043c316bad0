/*
 * Caches two kinds of catalog data for screens: per-key lists of latest issues, each held in a
 * BehaviorSubject, keyed by a service plus one cid or a comma-joined list of cids, and newspaper
 * lists keyed by a service plus a Section, held as plain Resource values. Each load first checks
 * whether the service's catalog is empty, then queries the local newspaper database and, for
 * latest issues, asks the service for issue dates; the work runs off the main thread and results
 * are applied on it. A request that arrives while a key is already loading sets a delayed flag,
 * and the load that finishes replays it once. Catalog-loaded and favourite-toggled events drop
 * entries whose service is no longer registered, and all loads share one CompositeDisposable that
 * clear() empties.
 */
package com.evsanor.pressreader.android.publications.model

import android.text.TextUtils
import bus.EventBus
import app.access.Resource
import com.evsanor.pressreader.android.core.ResultHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.events.CatalogLoadedEvent
import com.evsanor.pressreader.android.core.events.FavouriteToggledEvent
import com.evsanor.pressreader.android.core.net.CatalogUtils
import com.evsanor.pressreader.android.core.net.ServiceRequest
import app.access.isError
import app.access.isSuccess
import com.evsanor.pressreader.android.extensions.needsLoading
import services.ServiceLocator
import com.evsanor.pressreader.android.rx.observeOnce
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.min

/**
 * A pageSize of 0 turns paging off, so each load replaces the whole list, capped at maxIssueCount
 * issues; any positive value is sent as the page size and makes each load append a page.
 */
class LatestIssuesRepository @JvmOverloads constructor(val pageSize: Int = 0, val maxIssueCount: Int = 1000) {

    private val subscription = CompositeDisposable()
    private val newspaperProvider by lazy { ServiceLocator.getInstance().newspaperDbAdapter }
    /**
     * Holds the end date for the next page of each key; it is set by handleLoadedLatestIssues and
     * read only by paged requests.
     */
    private val latestIssuesEarliestDates = HashMap<Pair<Service, String>, Date>()
    val latestIssues = HashMap<Pair<Service, String>, BehaviorSubject<Resource<List<Newspaper>>>>()
    /**
     * True for a key when a load was requested while that key was already Loading; the running
     * load reads it on completion and starts one more load.
     */
    private val latestIssuesDelayedLoadRequests = HashMap<Pair<Service, String>, Boolean>()
    val newspapers = HashMap<Pair<Service, Section>, Resource<List<Newspaper>>>()
    private val newspapersDelayedLoadRequests = HashMap<Pair<Service, Section>, Boolean>()
    private val isPaged = pageSize > 0

    /**
     * Both listeners observe on the main thread, so the pruning in clearStale runs on the same
     * thread as the subscribe callbacks that write these maps.
     */
    init {
        subscription.add(EventBus.listen(CatalogLoadedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { clearStale() })
        subscription.add(EventBus.listen(FavouriteToggledEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { clearStale() })
    }

    /**
     * Merges one loaded page into the subject's current list. hasMore is true only when the page
     * had items, so 10 cached issues plus an empty page gives Success with the same 10 issues and
     * hasMore false, which stops loadMoreLatestIssuesIfCanLoadNext. On Error the existing data is
     * kept through errorFrom. The value is non-null because every subject is created with an Idle
     * default.
     */
    private fun addLoadedLatestIssues(subject: BehaviorSubject<Resource<List<Newspaper>>>, loaded: Resource<List<Newspaper>>) {
        val current = subject.value!!
        if (loaded is Resource.Success) {
            val issues = ArrayList<Newspaper>()
            issues.addAll(current.data ?: emptyList())
            issues.addAll(loaded.data)
            val hasMore = !loaded.data.isNullOrEmpty()
            subject.onNext(Resource.Success(issues, hasMore))
        } else if (loaded is Resource.Error) {
            subject.onNext(Resource.errorFrom(current, loaded.message, loaded.isNetworkError))
        }
    }

    /**
     * The count goes into the <skip> element of the multi-cid request, whose end date is the
     * stored earliest date itself and is not moved back a day.
     */
    private fun calculateMultipleIssueDatesSkipValue(resource: Resource<List<Newspaper>>): Int {
        val newspapers = resource.data
        if (newspapers.isNullOrEmpty()) {
            return 0
        }
        // counts the loaded issues sharing the earliest loaded date
        val lastDate = newspapers.last().issueDate
        var skip = 0
        // The loop visits every item, not just the trailing ones, so with dates [3rd, 2nd, 3rd,
        // 2nd] the last date is the 2nd and the result is 2.
        for (n in newspapers.asReversed()) {
            if (n.issueDate == lastDate) {
                skip++
            }
        }
        return skip
    }

    private fun clearStale() {
        clearStale(ServiceLocator.getInstance().serviceManager.services)
    }

    private fun clearStale(services: List<Service>) {
        clearStaleLatestIssues(services)
        clearStaleNewspapers(services)
    }

    /**
     * Removes keys whose service is gone, but drops the delayed flag of every key visited,
     * including the ones kept.
     */
    private fun clearStaleLatestIssues(services: List<Service>) {
        val iterator = latestIssues.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!services.contains(item.key.first)) {
                iterator.remove()
            }
            latestIssuesDelayedLoadRequests.remove(item.key)
        }
    }

    /**
     * Same pruning as for latest issues, applied to the Section-keyed newspaper cache and its
     * delayed flags.
     */
    private fun clearStaleNewspapers(services: List<Service>) {
        val iterator = newspapers.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!services.contains(item.key.first)) {
                iterator.remove()
            }
            newspapersDelayedLoadRequests.remove(item.key)
        }
    }

    /**
     * A key of "a,b" gives ["a", "b"]. A key without a comma gives a one-item list holding the
     * whole string.
     */
    private fun getCids(key: Pair<Service, String>): List<String> {
        return if (isMultipleIssueKey(key)) {
            key.second.split(",")
        } else { listOf(key.second) }
    }

    private fun getLatestIssuesFilter(key: Pair<Service, String>): NewspaperFilter {
        val cids = getCids(key)
        // A single cid goes into cid and leaves cids empty; several cids go into cids and leave
        // cid null. split never returns an empty list, so first() always has an item.
        val cidOption = if (cids.size <= 1) cids.first() else null
        val cidsOption = if (cids.size <= 1) emptyList<String>() else cids

        return NewspaperFilter(
                type = NewspaperFilter.Mode.All,
                title = "",
                sortType = NewspaperFilter.SortOption.Date,
                latestOnly = true,
                cid = cidOption,
                cids = cidsOption,
                services = Collections.singletonList(key.first)
        )
    }

    /**
     * Sort order and whether the query is filtered by cid both come from the Section; any
     * CidFilter other than All turns on cidFiltered.
     */
    private fun getNewspaperFilter(key: Pair<Service, Section>): NewspaperFilter {
        return NewspaperFilter(
                type = NewspaperFilter.Mode.All,
                title = "",
                sortType = key.second.sort.toNewspaperFilterSortType(),
                cidFiltered = key.second.cidFilter !is CidFilter.All,
                services = Collections.singletonList(key.first)
        )
    }

    private fun handleLoadedLatestIssues(key: Pair<Service, String>, datePairs: List<IssueDateInfo>, newspapers: List<Newspaper>): Resource<List<Newspaper>> {
        // Unpaged loads are capped, so 1500 dates with maxIssueCount 1000 keep the first 1000 in
        // sorted order; paged loads keep every date the page returned.
        val loadCount = if (isPaged) datePairs.size else min(maxIssueCount, datePairs.size)
        val newspaper = newspapers.firstOrNull()
        // With no dates or no matching catalog entry the result is an empty Success, and no
        // earliest date is stored.
        if (loadCount <= 0 || newspaper == null) {
            return Resource.Success(emptyList())
        }
        val isMultipleIssueKey = isMultipleIssueKey(key)
        // The stored date comes from the last pair in the list as it was sorted in
        // latestIssuesSingle. If that pair is on day D, a single key stores D minus one day and a
        // multi-cid key stores D.
        datePairs.lastOrNull()?.date?.let {
            // for single keys the next page ends one day before the earliest loaded date
            val start = if (isMultipleIssueKey) it else DateTime(it).minusDays(1).toDate()
            latestIssuesEarliestDates[key] = start
        }

        val existingIssues = ArrayList<Newspaper>()
        // Each date pair becomes a clone of a catalog newspaper whose date and version fields are
        // overwritten. For multi-cid keys the newspaper is matched by cid, and pairs with no
        // matching cid are dropped, so the result can be shorter than loadCount.
        for (i in 0 until loadCount) {
            val pair = datePairs[i]
            val newspaperToUse = if (isMultipleIssueKey) newspapers.firstOrNull { it.cid == pair.cid } else newspaper
            newspaperToUse?.let {
                val existingIssue = newspaperToUse.clone() as Newspaper
                existingIssue.issueDate = pair.date
                existingIssue.issueVersion = pair.issueVersion
                existingIssue.layoutVersion = pair.layoutVersion
                existingIssues.add(existingIssue)
            }
        }
        return Resource.Success(existingIssues)
    }

    private fun isMultipleIssueKey(key: Pair<Service, String>): Boolean {
        return key.second.contains(',')
    }

    /**
     * Builds the blocking date request for one key. The end date is sent only when paged is true
     * and a previous page stored one, so the first paged load has no end date.
     */
    private fun latestIssuesSingle(key: Pair<Service, String>, issuesResource: Resource<List<Newspaper>>, paged: Boolean): Single<List<IssueDateInfo>> {
        val endDate = if (paged) latestIssuesEarliestDates[key] else null
        val cids = getCids(key)
        val issuesSingle: Single<List<IssueDateInfo>>
        if (cids.size > 1) {
            // skip is computed from the resource passed in, which is the value from before the
            // subject switched to Loading, and it is sent on every multi-cid request, paged or
            // not.
            val skip = calculateMultipleIssueDatesSkipValue(issuesResource)
            issuesSingle = Single.fromCallable {
                val datePairs = ArrayList<IssueDateInfo>()
                // do "get-multiple-issue-dates"
                val pageSize = pageSize
                // For cids [a, b] the body starts "<CIDs>a,b</CIDs>". The end-date and page-size
                // elements are added only when pageSize is positive.
                var body = "<CIDs>" + TextUtils.join(",", cids) + "</CIDs>"
                if (pageSize > 0) {
                    if (null != endDate) {
                        body += "<end-date>" +
                                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate) +
                                "</end-date>"
                    }
                    body += "<page-size>" + pageSize + "</page-size>"
                }
                body += "<skip>" + skip + "</skip>"
                // startDate is shared by the start-element and text callbacks, which together fill
                // datePairs while the response is parsed.
                val startDate = ResultHolder<Date>()
                datePairs.clear()
                val request = ServiceRequest("get-multiple-issue-dates", false, false)
                request.body = body
                request.root.getChild("date").run {
                    setStartElementListener { attributes ->
                        CatalogUtils.onMultipleDateStart(startDate, datePairs, attributes)
                    }
                    setEndTextElementListener { text ->
                        CatalogUtils.onMultipleDateText(startDate, text)
                    }
                }
                // execute blocks the calling thread, which is why the whole callable is subscribed
                // on the io scheduler at the end.
                request.execute(key.first, null, 30_000)
                Collections.sort(datePairs, CatalogUtils::compareIssueDates)
                datePairs
            }
        } else {
            issuesSingle = Single.fromCallable {
                // do "get-issue-dates"
                val cid = cids.first()
                val pageSize = pageSize
                // The single-cid request sends the page size as <limit> and sends no <skip>
                // element, unlike the multi-cid branch.
                var body = "<CID>" + cid + "</CID>"
                if (pageSize > 0) {
                    if (null != endDate) {
                        body += "<end-date>" +
                                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate) +
                                "</end-date>"
                    }
                    body += "<limit>" + pageSize + "</limit>"
                }
                val datePairs = ArrayList<IssueDateInfo>()
                val startDate = ResultHolder<Date>()
                datePairs.clear()
                val request = ServiceRequest("get-issue-dates", false, false)
                request.body = body
                request.root.getChild("date").run {
                    setStartElementListener { attributes ->
                        CatalogUtils.onDateStart(startDate, datePairs, attributes)
                    }
                    setEndTextElementListener { text ->
                        CatalogUtils.onDateText(startDate, text)
                    }
                }
                request.execute(key.first, null, 30_000)
                // Single-cid results use their own comparator; handleLoadedLatestIssues relies on
                // this order when it reads the last pair as the paging boundary.
                Collections.sort(datePairs, CatalogUtils::compareIssueDatesSingle)
                datePairs
            }
        }

        return issuesSingle.subscribeOn(Schedulers.io())
    }

    /**
     * Sets the subject to Loading, then runs the chain described in the overview. A paged result
     * is appended to the list, while an unpaged result replaces it.
     */
    private fun loadLatestIssues(key: Pair<Service, String>, completion: (Resource<List<Newspaper>>) -> Unit, paged: Boolean) {
        val subject = obtainLatestIssuesSubject(key)
        // This value from before loading is the restore point for unpaged loads that return no
        // dates, the base for errorFrom, and the input to the skip count.
        val value = subject.value!!
        val service = key.first
        subject.onNext(Resource.loading(value))
        val filter = getLatestIssuesFilter(key)

        // This list instance is a marker: it is compared by identity (===) to tell an empty
        // catalog apart from a database query that returned an empty list.
        val emptyCatalogResponse = ArrayList<Newspaper>()

        subscription.add(
                Single.fromCallable { CatalogUtils.isCatalogEmpty(service) }
                        .flatMap { state ->
                            if (state == true) {
                                Single.just<List<Newspaper>>(emptyCatalogResponse)
                            } else {
                                newspaperProvider.queryNewspapers(filter)
                            }
                        }
                        .flatMap {
                            when {
                                it === emptyCatalogResponse -> Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, emptyCatalogResponse))
                                // When the database has no matching newspapers, no date request is
                                // made and dates stay null.
                                it.isEmpty() -> Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, emptyList()))
                                else -> latestIssuesSingle(key, value, paged).map { dates -> Pair<List<IssueDateInfo>?, List<Newspaper>>(dates, it) }
                            }
                        }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ (dates, loadedNewspapers) ->
                            val delayedStartNextRequest = latestIssuesDelayedLoadRequests[key] ?: false
                            // A dates list is present only when the date request ran, so both
                            // empty-catalog and no-newspaper cases fall through to the branches
                            // below.
                            if (dates != null && loadedNewspapers !== emptyCatalogResponse) {
                                val loadedValue = handleLoadedLatestIssues(key, dates, loadedNewspapers)
                                if (paged) {
                                    addLoadedLatestIssues(subject, loadedValue)
                                } else {
                                    subject.onNext(loadedValue)
                                }
                                completion.invoke(loadedValue)
                            } else if (paged) {
                                completion.invoke(Resource.Idle())
                            } else {
                                subject.onNext(value)
                            }
                            // The flag was read before this result was applied; the replay goes
                            // through loadLatestIssuesIfNeeded with the same completion callback,
                            // so it loads again only if needsLoading says the new value needs it.
                            if (delayedStartNextRequest) {
                                latestIssuesDelayedLoadRequests.remove(key)
                                loadLatestIssuesIfNeeded(key, completion)
                            }
                        }, {
                            // Every failure is stored as a network error with an empty message and
                            // keeps the data from before loading.
                            val error = Resource.errorFrom(value, "", true)
                            subject.onNext(error)
                            completion.invoke(error)
                        })
        )
    }

    /**
     * Follows the same empty-catalog check and delayed-replay pattern as loadLatestIssues, but
     * writes straight into the newspapers map and makes no date request.
     */
    private fun loadNewspapers(key: Pair<Service, Section>, loadCompletion: (Resource<List<Newspaper>>) -> Unit) {
        val resource = newspapers[key] ?: Resource.Idle()
        val service = key.first
        newspapers[key] = Resource.loading(resource)
        val filter = getNewspaperFilter(key)
        val emptyCatalogResponse = ArrayList<Newspaper>()

        subscription.add(
                Single.fromCallable { CatalogUtils.isCatalogEmpty(service) }
                        .flatMap { state ->
                            if (state == true) {
                                Single.just<List<Newspaper>>(emptyCatalogResponse)
                            } else {
                                newspaperProvider.queryNewspapers(filter)
                            }
                        }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val delayedStartNextRequest = newspapersDelayedLoadRequests[key] ?: false
                            // An empty catalog restores the resource from before loading instead
                            // of storing an empty list.
                            if (it === emptyCatalogResponse) {
                                newspapers[key] = resource
                                loadCompletion.invoke(resource)
                            } else if (it != null) {
                                val loadedValue = Resource.success(resource, it)
                                newspapers[key] = loadedValue
                                loadCompletion.invoke(loadedValue)
                            }
                            if (delayedStartNextRequest) {
                                newspapersDelayedLoadRequests.remove(key)
                                loadNewspapersIfNeeded(key, loadCompletion)
                            }
                        }, {
                            val error = Resource.errorFrom(resource, "", true)
                            newspapers[key] = error
                            loadCompletion.invoke(error)
                        })
        )
    }

    /**
     * Removes only keys whose cid part equals the argument exactly, so a comma-joined key that
     * contains it stays. The delayed flag of every key visited is dropped.
     */
    fun clear(cid: String) {
        val iterator = latestIssues.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.key.second == cid) {
                iterator.remove()
            }
            latestIssuesDelayedLoadRequests.remove(item.key)
        }
    }

    /**
     * Returns null for keys that were never obtained; it does not create a subject.
     */
    fun latestIssuesSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Newspaper>>>? {
        return latestIssues[key]
    }

    /**
     * While a load is running this only sets the delayed flag and returns the Loading value.
     * Otherwise it starts an unpaged load if needed and returns the subject's new value, which is
     * then Loading.
     */
    fun loadLatestIssuesIfNeeded(key: Pair<Service, String>, loadCallback: (Resource<List<Newspaper>>) -> Unit): Resource<List<Newspaper>>? {
        val subject = obtainLatestIssuesSubject(key)
        var resource = subject.value
        if (resource is Resource.Loading) {
            latestIssuesDelayedLoadRequests[key] = true
        } else if (resource.needsLoading()) {
            loadLatestIssues(key, loadCallback, false)
            resource = subject.value
        }
        return resource
    }

    /**
     * When a load is already running, no new one starts, but the callback is still attached to the
     * subject through observeOnce.
     */
    fun loadMoreLatestIssues(key: Pair<Service, String>, onLoadedOrError: ((Resource<List<Newspaper>>) -> Unit)? = null) {
        if (!isPaged) {
            throw IllegalStateException("loadMoreLatestIssues when isPaged=false")
        }
        val subject = obtainLatestIssuesSubject(key)
        if (subject.value!! !is Resource.Loading) {
            loadLatestIssues(key, {}, true)
        }
        if (onLoadedOrError != null) {
            subject.observeOnce(subscription, callback = onLoadedOrError)
        }
    }

    fun loadMoreLatestIssuesIfCanLoadNext(key: Pair<Service, String>) {
        val resource = obtainLatestIssuesResource(key)
        // && binds tighter than ||, so this loads after any error, or after a success whose last
        // page was non-empty.
        if (resource.isError() || resource.isSuccess() && resource.hasMore) {
            loadMoreLatestIssues(key)
        }
    }

    /**
     * The map holds no entry for a key before its first load, so a null resource is passed to
     * needsLoading.
     */
    fun loadNewspapersIfNeeded(key: Pair<Service, Section>, loadCompletion: (Resource<List<Newspaper>>) -> Unit): Resource<List<Newspaper>>? {
        var resource = newspapers[key]
        if (resource is Resource.Loading) {
            newspapersDelayedLoadRequests[key] = true
        } else if (resource.needsLoading()) {
            loadNewspapers(key, loadCompletion)
            resource = newspapers[key]
        }
        return resource
    }

    fun obtainLatestIssuesResource(key: Pair<Service, String>): Resource<List<Newspaper>> {
        // The non-null assertion holds because obtainLatestIssuesSubject always creates subjects
        // with an Idle default.
        return obtainLatestIssuesSubject(key).value!!
    }

    fun obtainLatestIssuesSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Newspaper>>> {
        var subject = latestIssuesSubject(key)
        if (subject == null) {
            subject = BehaviorSubject.createDefault<Resource<List<Newspaper>>>(Resource.Idle())
            latestIssues[key] = subject
        }
        return subject
    }

    /**
     * subscription.clear() disposes running loads and also the event listeners added in init, so
     * stale pruning stops after this call. The CompositeDisposable stays usable for later loads.
     */
    fun clear() {
        latestIssuesDelayedLoadRequests.clear()
        latestIssues.clear()
        latestIssuesEarliestDates.clear()
        newspapersDelayedLoadRequests.clear()
        newspapers.clear()
        subscription.clear()
    }
}
