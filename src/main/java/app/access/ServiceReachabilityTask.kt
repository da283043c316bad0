/*
 * Works out which services can be used and publishes the set when it changes. run fills
 * reachableServices with every known service on the first pass, then splits the current services
 * into primary, other and backup groups by key, and takes the reachable services from the first
 * group that yields any. A change is detected by comparing sums of service ids, and
 * reachableServices is then replaced under its own lock. A separate server check, stored in
 * loading, runs at most once every five minutes unless it is forced or a change was found.
 */
package app.access

import android.text.format.DateUtils
import logging.Logger
import app.remote.BaseUrlLoader
import app.remote.ServiceKeys
import app.services2.ServiceUpdater
import com.evsanor.pressreader.android.core.Service
import kotlin.math.abs

class ServiceReachabilityTask(private val reachability: ServiceReachabilityManager, private val forced: Boolean) : TaskExecutor.TaskRunnable() {

    private fun updateReachability(force: Boolean) {
        // abs covers a clock that moved backwards; a change six minutes ago passes the check,
        // while one four minutes ago passes only when force is set.
        if (force || abs(System.currentTimeMillis() - reachability.lastChangeTime) > 5 * DateUtils.MINUTE_IN_MILLIS) {
            reachability.lastChangeTime = System.currentTimeMillis()
            // With no network, loading becomes false without asking the server.
            reachability.loading = if (NetworkUtils.checkNetworkState()) {
                reachability.reachabilityService.isServerReachable(10000, null)
            } else
                false
        }
    }

    override fun run() {
        // A lastRefreshTime of 0 marks the first run, so the first comparison is made against the
        // full service list.
        if (reachability.lastRefreshTime == 0L) {
            synchronized(reachability.reachableServices) {
                reachability.reachableServices.addAll(reachability.serviceManager.services)
            }
        }
        reachability.lastRefreshTime = System.currentTimeMillis()
        // The id sum is a cheap change check: different sets with equal sums, such as ids {1,4}
        // and {2,3}, count as unchanged.
        var serviceHash = 0L
        synchronized(reachability.reachableServices) {
            reachability.reachableServices.forEach { service -> serviceHash += service.id }
        }
        if (forced) {
            // Resetting to 0 makes the five-minute window count as elapsed, so the check at the
            // end runs even when nothing changed.
            reachability.lastChangeTime = 0
        }
        // group services by key and priority; the first group with reachable services wins
        val reachable = ArrayList<Service>()
        // With no network, reachable stays empty, so any current set whose ids sum to a non-zero
        // value is replaced by an empty one.
        if (NetworkUtils.checkNetworkState()) {
            val services = reachability.serviceManager.services
            val primary = HashMap<String?, MutableList<Service>>()
            val backup = HashMap<String?, MutableList<Service>>()
            val other = HashMap<String?, MutableList<Service>>()
            for (service in services) {
                val key = ServiceKeys.keyOf(service)
                // Services whose offline is false go to other, offline backups go to backup, and
                // the remaining offline services go to primary. Keys are forced non-null, so a
                // service without a key throws.
                if (!service.offline) {
                    ServiceReachabilityManager.addServiceToGroup(other, key!!, service)
                    continue
                }
                if (service.backup) {
                    ServiceReachabilityManager.addServiceToGroup(backup, key!!, service)
                    continue
                }
                ServiceReachabilityManager.addServiceToGroup(primary, key!!, service)
            }
            // Groups are tried in the order primary, other, backup, and a later group is used only
            // when every earlier one gave nothing.
            reachability.collectReachable(reachable, primary, forced)
            if (reachable.isEmpty()) {
                reachability.collectReachable(reachable, other, forced)
            }
            if (reachable.isEmpty()) {
                reachability.collectReachable(reachable, backup, forced)
            }
        }
        var reachableHash = 0L
        reachable.forEach { reachableHash += it.id }
        val logger = Logger.printer
        logger.tag("ServiceReachability")
        logger.debug("reachable: $reachable")
        if (serviceHash != reachableHash) {
            synchronized(reachability.reachableServices) {
                reachability.reachableServices.clear()
                reachability.reachableServices.addAll(reachable)
            }
            reachability.publishServices()
            logger.tag("ServiceReachability")
            logger.debug("reachable notifyChanged")
            // A published change forces the server check at once; the call at the end then sees a
            // fresh lastChangeTime and skips.
            updateReachability(true)
        }
        reachable.forEach { service ->
            if (service.offline && service.extra.isNullOrEmpty()) {
                // Each failure is logged and the loop goes on to the next service, so one failing
                // fetch or save does not stop the rest.
                try {
                    service.extra = BaseUrlLoader.fetchBaseUrl(service)
                    ServiceUpdater.saveService(service)
                } catch (e: Throwable) {
                    Logger.printer.error(e)
                }
            }
        }
        updateReachability(false)
    }
}
