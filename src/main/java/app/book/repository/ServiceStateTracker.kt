/*
 * Keeps one BehaviorSubject of account-state resources per service and updates them from app
 * events received through SubjectHolder. The subscriptions made in the constructor observe on the
 * main thread. They prune services that ServiceManager no longer lists, push account states from
 * update events, and reset and refresh a service when it starts. refreshService fetches account
 * info only when the current value is finished. It emits Loading first and then either the result
 * or a connection error. Subjects are created lazily and shared between callers.
 */
package app.book.repository

import android.content.Context
import app.access.AccountState
import app.access.Resource
import app.access.isFinished
import app.events.AccountChangedEvent
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.reader.toolbar.ServiceStartEvent
import app.reader.toolbar.AccountStateEvent as ServiceUpdate
import app.remote.SubscriptionApi
import app.rx.SubjectHolder
import app.ui.support.toConnectionError
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.subjects.BehaviorSubject

class ServiceStateTracker(
        private val context: Context,
        private val serviceManager: ServiceManager
) {

    /**
     * The map is keyed by Service, so lookups depend on its equals and hashCode.
     */
    private val subjectsByService = HashMap<Service, BehaviorSubject<Resource<AccountState>>>()
    /**
     * Holds the event subscriptions and each fetch observer added by refreshService.
     */
    private val disposables = CompositeDisposable()

    init {
        disposables.add(
                SubjectHolder.ofType(ServicePair::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { event ->
                            removeStaleSubjects()
                            // Pruning runs first, so if the pair's first service was just removed,
                            // refreshService recreates its subject.
                            refreshService(event.first)
                        }
        )

        disposables.add(
                SubjectHolder.ofType(ServiceFlag::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            removeStaleSubjects()
                        }
        )

        // Only services that already have a subject are updated; events for other services are
        // dropped without creating one.
        disposables.add(
                SubjectHolder.ofType(ServiceUpdate::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { event ->
                            subjectsByService[event.service]?.onNext(Resource.Success(event.accountState, false))
                        }
        )

        disposables.add(
                SubjectHolder.ofType(ServiceStartEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { event ->
                            val service = event.service ?: return@subscribe
                            // Events with a null service return earlier, so a subject is only
                            // created for a real service.
                            val subject = subjectForService(service)
                            // Resets to Idle before refreshing; whether a fetch then starts
                            // depends on isFinished for this Idle value.
                            subject.onNext(Resource.Idle())
                            refreshService(service)
                        }
        )
    }

    /**
     * Удаляем те сервисы, которых больше нет в ServiceManager
     */
    fun removeStaleSubjects() {
        val services = serviceManager.services
        val iterator = subjectsByService.entries.iterator()
        // Removes entries through the iterator so that deleting during traversal does not throw
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element.key !in services) {
                iterator.remove()
            }
        }
    }

    fun refreshService(
            service: Service
    ): BehaviorSubject<Resource<AccountState>> {
        val subject = subjectForService(service)
        // While the value is not finished, the subject is returned untouched and no request
        // starts, so repeated calls do not stack requests.
        if (subject.value.isFinished()) {
            subject.onNext(Resource.Loading())
            val single = SubscriptionApi.fetchAccountInfo(service)
                    .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<AccountState>(
                    { accountState ->
                        // Может быть, пока чекали, сервис удалили
                        if (subjectsByService.containsKey(service)) {
                            subject.onNext(Resource.Success(accountState, false))
                            // AccountChangedEvent is posted only after a successful fetch for a
                            // service that is still tracked.
                            SubjectHolder.post(AccountChangedEvent())
                        }

                    },
                    { error ->
                        // Может быть, пока чекали, сервис удалили
                        if (subjectsByService.containsKey(service)) {
                            val connectionError = error.toConnectionError<AccountState>(context)
                            subject.onNext(connectionError)
                        }
                    }
            )
            single.subscribe(observer)
            // Adding the observer lets the composite dispose a pending fetch together with the
            // event subscriptions.
            disposables.add(observer)

        }
        return subject
    }

    /**
     * Достаем из мапы тот Subject, который отслеживает состояние этого сервиса
     */
    fun subjectForService(service: Service): BehaviorSubject<Resource<AccountState>> {
        var subject = subjectsByService[service]
        if (subject == null) {
            // New subjects start with Idle(false), so subscribers receive a value immediately.
            subject = BehaviorSubject.createDefault(Resource.Idle(false))
            subjectsByService[service] = subject
        }

        return subject
    }

    /**
     * Returns null for a null service or for a service without a subject, and unlike
     * subjectForService it never creates an entry.
     */
    fun currentValue(service: Service?): Resource<AccountState>? = service?.let {
        subjectsByService[service]
    }?.value
}
