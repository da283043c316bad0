/*
 * On a service event, points the issues query at the current service and reloads the latest issues
 * with the query's params. Nothing happens when no service is set.
 */
package app.publications.hub

import app.events.ServiceEvent
import app.billing.tasks.ServiceHolder

class ServiceHubRefresher(private val controller: PublicationsSearchViewModel) : (ServiceEvent) -> Unit {
    override fun invoke(value: ServiceEvent) {
        val currentService = ServiceHolder.currentService()
        if (currentService != null) {
            // The query is updated first so the reload reads params built for the new service.
            controller.searchRepository.issuesQuery.updateService(currentService)
            controller.loadLatestIssues(controller.searchRepository.issuesQuery.params)
        }
    }
}
