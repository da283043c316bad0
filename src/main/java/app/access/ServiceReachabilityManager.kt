/*
 * Tracks which services are reachable and publishes that list. The constructor hooks connectivity
 * callbacks and service add and disable events. Each event edits reachableServices under its lock,
 * republishes through servicesSubject and queues a refresh on workQueue; refreshIfStale allows one
 * refresh per five minutes from lastRefreshTime. getServices, getBestService and
 * hasAccessibleService combine the list with the ServiceManager's configured services and prefer
 * offline-flagged ones. UI code receives the list on the main thread through subscribe.
 */
package app.access

import app.rx.SubjectHolder
import app.actions2.ConsumerDelegate
import app.actions2.RouterConsumer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.di4.AppContainer
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.remote.ConnectivityChecker
import java.util.LinkedList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.abs

class ServiceReachabilityManager(internal val reachabilityService: ConnectivityChecker, internal val serviceManager: ServiceManager) {

    val workQueue: TaskExecutor = TaskExecutor("ServiceReachability", 1, 1)
    /**
     * Starts with an empty list, so value is non-null and the !! reads below rely on that.
     */
    val servicesSubject : BehaviorSubject<List<Service>> = BehaviorSubject.createDefault(emptyList())
    /**
     * Edits and copies here synchronize on the list itself.
     */
    internal val reachableServices : ArrayList<Service> = ArrayList()
    internal var lastRefreshTime: Long = 0
    private val addSubscription: Disposable
    private val removeSubscription: Disposable
    internal var loading = false
    var lastChangeTime: Long = 0

    init {
        // On a connectivity callback, a refresh is queued only when a non-empty list has already
        // been published.
        NetworkUtils.fetchRequest(RouterConsumer(1, { _: Boolean ->
            if (servicesSubject.value!!.isNotEmpty()) {
                refreshServices(this)
            }
        }))

        // A ServicePair event adds its first service if absent and republishes only on a change; a
        // refresh is queued even when the service is null.
        addSubscription = SubjectHolder.ofType(ServicePair::class.java)
            .observeOn(Schedulers.computation())
            .subscribe(ConsumerDelegate(3, { pair: ServicePair ->
                val service = pair.first
                if (service != null) {
                    var changed = false

                    synchronized(reachableServices) {
                        if (!reachableServices.contains(service)) {
                            reachableServices.add(service)
                            changed = true
                        }
                    }

                    if (changed) {
                        this.publishServices()
                    }
                }
                refreshServices(this)
            }))

        // Only events that disable a service pass. A service that was present is removed and the
        // list republished; a refresh is queued only when the flag names a service.
        removeSubscription = SubjectHolder.ofType(ServiceFlag::class.java).filter { !it.enabled }
            .observeOn(Schedulers.computation())
            .subscribe(ConsumerDelegate(2, { flag: ServiceFlag ->
                val service = flag.service
                if (service != null) {
                    var changed = false
                    synchronized(reachableServices) {
                        changed = reachableServices.remove(service)
                    }

                    if (changed) {
                        this.publishServices()
                    }
                    refreshServices(this)
                }
            }))

        // The initial refresh fills the list without waiting for events.
        refreshServices(this)
    }

    /** Brings one linked service's catalog up to date (the hub runs it for each service). */
    fun update(service: Service) = catalog.CatalogManager.obtainCatalog(service, false).refreshIfStale(false)

    /**
     * Works on a copy. Entries no longer among serviceManager.services are dropped, which calls
     * refreshIfStale. With reachableOnly, if any offline-flagged entry remains, all other entries
     * go. Example: [A offline, B] → [A]; [B, C] with none offline stays [B, C].
     */
    fun getServices(reachableOnly : Boolean): ArrayList<Service> {
        val services = synchronized(reachableServices) { ArrayList(reachableServices) }
        val validServices = serviceManager.services
        var removed = false
        var hasOfflineServices = false
        var i = 0
        while (i < services.size) {
            val service = services[i]
            if (!validServices.contains(service)) {
                services.removeAt(i)
                removed = true
                continue
            }
            hasOfflineServices = hasOfflineServices || service.offline
            i++
        }

        if (removed) {
            this.refreshIfStale()
        }

        if (reachableOnly && hasOfflineServices && !services.isEmpty()) {
            var j = 0
            while (j < services.size) {
                if (!services[j].offline) {
                    services.removeAt(j)
                    continue
                }
                j++
            }
        }
        return services
    }

    /**
     * An offline-flagged service wins when hasAccessibleService holds. Otherwise the current
     * service is used if reachable, then the fallback if reachable, then the first reachable one.
     * With nothing reachable, it returns current or else fallback regardless of reachability.
     */
    fun getBestService(): Service? {
        val services = getServices(true)
        if (hasAccessibleService()) {
            services.forEach { s ->
                if (s.offline) {
                    return s
                }
            }
        }
        val currentService = serviceManager.currentService
        val fallbackService = serviceManager.fallbackService
        return if (!services.isEmpty()) {
            if (services.contains(currentService)) currentService else if (!services.contains(fallbackService)) services.get(0) else fallbackService
        } else currentService ?: fallbackService
    }

    fun isDefaultServiceAvailable(): Boolean {
        // Needs network, some reachable service, no accessible offline service, and an enabled
        // current service.
        return NetworkUtils.checkNetworkState() && !getServices(false).isEmpty() && !hasAccessibleService() && serviceManager.currentService != null && serviceManager.currentService?.enabled == true
    }

    /** True when the device has no network (the order screen's offline state when no service is chosen). */
    fun isOffline(): Boolean = !NetworkUtils.checkNetworkState()

    /** Issue data can be stored: internal storage is allowed, or external storage is mounted writable. */
    val isDataStorageAvailable: Boolean
        get() = com.evsanor.pressreader.android.GApp.sInstance.userSettings.isInternalStorageAvailable ||
            (com.evsanor.pressreader.android.core.DataStorageHelper.isExternalStorageAvailable() &&
                com.evsanor.pressreader.android.core.DataStorageHelper.isExternalStorageWriteable())

    val isLowStorage: Boolean get() = !isDataStorageAvailable

    val currentService: Service? get() = serviceManager.currentService

    /** The search and featured screens' names: the first service is used while storage is available. */
    fun isActive(): Boolean = isDataStorageAvailable

    fun current(): Service? = currentService

    /**
     * Read under the list lock, so event handlers cannot change the list mid-check.
     */
    fun isReachable(service: Service?): Boolean {
        synchronized(reachableServices) { return !reachableServices.isEmpty() && reachableServices.contains(service) }
    }

    fun refreshIfStale() {
        // abs makes a clock set backwards also count as stale. Example: lastRefreshTime 0 → the
        // first call always refreshes.
        if (abs(System.currentTimeMillis() - lastRefreshTime) > MINUTES_5) {
            refreshServices(this)
        }
    }

    /**
     * True only for a configured service that is flagged offline, not opted out and in the
     * reachable list.
     */
    fun hasAccessibleService(): Boolean {
        val services : List<Service> = serviceManager.services
        services.forEach { service: Service ->
            if (service.offline && !service.optedOut && isReachable(service)) {
                return true
            }
        }
        return false
    }

    /**
     * An empty published list triggers refreshIfStale first. BehaviorSubject replays the latest
     * list to the new observer, then updates follow on the main thread; errors go to Rx's
     * missing-handler path. The caller must dispose the returned observer.
     */
    fun subscribe(listener: ServicesListener): LambdaObserver<List<Service>> {
        synchronized(servicesSubject) {
            if (servicesSubject.value!!.isEmpty()) {
                refreshIfStale()
            }
            val observable = servicesSubject.observeOn(AndroidSchedulers.mainThread())
            val observer = LambdaObserver<List<Service>>(listener, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            observable.subscribe(observer)
            return observer
        }
    }

    fun publishServices(): Result<Unit> {
        // A failure in onNext is logged and returned to the caller instead of thrown.
        val result = runCatching { servicesSubject.onNext(reachableServices) }
        result.exceptionOrNull()?.let {
            logging.Logger.e(it)
        }
        return result
    }

    // pings the first service of each group; a group is kept if it answers, or, unless only answering ones are wanted, if its timestamp is within 5 minutes
    fun collectReachable(output: ArrayList<Service>, services: Map<String?, List<Service>>, returnFastOnly: Boolean) {
        services.values.forEach { servicesArray: List<Service> ->
            val service = servicesArray[0]
            val servicePinged = reachabilityService.isServerReachable(PING_TIMEOUT, service)
            if (returnFastOnly) {
                if (servicePinged) {
                    output.addAll(servicesArray)
                }
                return@forEach
            }
            // Example: expiry two minutes ago and no answer → the group is kept; ten minutes ago →
            // dropped.
            if (abs(service.expiry - System.currentTimeMillis()) > MINUTES_5 && !servicePinged) {
                return@forEach
            }
            output.addAll(servicesArray)
        }
    }

    companion object {
        const val MINUTES_5: Long = 5 * 60 * 1000
        private const val PING_TIMEOUT: Int = 3 * 1000


        fun refreshServices(manager: ServiceReachabilityManager) {
            // Does nothing before the AppContainer exists; otherwise queues a
            // ServiceReachabilityTask rather than running it inline.
            if (AppContainer.getInstance() != null) {
                manager.workQueue.submit(ServiceReachabilityTask(manager, false))
            }
        }

        fun addServiceToGroup(servicesGroups: HashMap<String?, MutableList<Service>>, key: String, service: Service) {
            // Disabled services are never grouped; each key gets a LinkedList on first use.
            if (service.enabled) {
                if (!servicesGroups.containsKey(key)) {
                    servicesGroups[key] = LinkedList()
                }
                servicesGroups[key]?.add(service)
            }
        }
    }

    fun hasNoServices(): Boolean {
        if (NetworkUtils.checkNetworkState()) {
            // Decides on the first listed service: false if it is offline-flagged, true otherwise.
            // With none listed, it gives loading when no services are configured, else whether the
            // current one is reachable; without network it is false.
            getServices(false).forEach { s ->
                return !(s?.let { it.offline } ?: false)
            }
            return if (serviceManager.services.isEmpty()) loading else isReachable(serviceManager.currentService)
        }
        return false
    }

    /**
     * Adds preferredService if missing, then sorts unreachable services before reachable ones,
     * then moves preferredService to the front if it is reachable. Example: [A, B] with reachable
     * [B] and preferred B → [B, A].
     */
    fun sortWithPreferred(preferredService: Service?, list: ArrayList<Service>) {
        val sortedServiceNames = getServices(false)
        if (preferredService != null && !list.contains(preferredService)) {
            list.add(preferredService)
        }
        list.sortWith(ServiceOrderComparator(0, sortedServiceNames))
        preferredService?.let {
            if (sortedServiceNames.contains(it)) {
                list.remove(it)
                list.add(0, it)
            }
        }
    }

    /**
     * Receives each published list; subscribe passes it as the onNext handler.
     */
    interface ServicesListener: io.reactivex.functions.Consumer<List<Service>>
}
