package calendar

import app.access.Resource
import app.catalog5.LatestIssuesRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date

/**
 * The issue calendar of one title: the dates that have an issue, loaded from the latest-issues
 * repository for the service and date asked for through eventBus.
 */
class CalendarViewModel(val cid: String, private val repository: LatestIssuesRepository) {

    var service: Service? = null

    /** The date shown as selected. */
    var date: Date? = null
    val issues: Date?
        get() = date

    /** Requests to load the issue dates for a service around a date. */
    val eventBus: PublishSubject<Pair<Service, Date?>> = PublishSubject.create()

    /** Dates with an issue, as (from, to) pairs. */
    val availableDates: BehaviorSubject<Resource<List<Pair<Date?, Date?>>>> =
        BehaviorSubject.createDefault(Resource.Idle())

    private val disposables = CompositeDisposable()

    init {
        disposables.add(eventBus.subscribe { (service, date) -> load(service, date) })
    }

    fun load(service: Service, date: Date?) {
        this.service = service
        this.date = date
        availableDates.onNext(Resource.Loading())
        repository.getIssues(Pair(service, cid)) { publish(it) }?.let { publish(it) }
    }

    private fun publish(result: Resource<List<CatalogIssue>>) {
        val mapped: Resource<List<Pair<Date?, Date?>>> = when (result) {
            is Resource.Success -> Resource.Success(result.data.map { it.latestIssueDate to it.latestIssueDate }, result.stale)
            is Resource.Error -> Resource.Error(result.message, result.retryable)
            is Resource.Loading -> Resource.Loading()
            is Resource.Idle -> return
        }
        availableDates.onNext(mapped)
    }

    fun clear() = disposables.clear()
}
