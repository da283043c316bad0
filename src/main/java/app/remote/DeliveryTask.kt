/*
 * Runs a side-effecting action chosen by type: type 0 asks the delivery-queue discovery endpoint
 * for its host, and any other type rebuilds the publications hub items of a view model.
 */
package app.remote

import app.di4.AppContainer
import app.library.TextElementHandlerC
import app.publications.hub.PublicationsHubViewModel
import functional.Action
import logging.Logger

internal class DeliveryTask(val type: Int, val dependency1: Any) : Action {

    override fun run() {
        when (type) {
            0 -> {
                val deliveryQueueHandler = dependency1 as ProxyHostResolver
                // The endpoint address embeds the server name that currentServerKey selects from
                // serverUrls.
                val str = "https://queue.example/" + HttpRequestHelper.serverUrls[HttpRequestHelper.currentServerKey] + "/DeliveryQueue.ashx"
                val dqDiscoveryRequest = HttpRequestHelper("dq-discovery", false)
                dqDiscoveryRequest.validateService = false
                dqDiscoveryRequest.responseElement.getChild("host").setEndTextElementListener(TextElementHandlerC(2, deliveryQueueHandler))

                try {
                    dqDiscoveryRequest.sendRequestDefault(AppContainer.instance().pressReaderCore.getCurrentService(), str)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            else -> {
                val viewModel = dependency1 as PublicationsHubViewModel
                viewModel.buildHubItems()
            }
        }
    }
}
