package app.discovery

import app.reader.toolbar.ServicePair

/**
 * Lets through the service change that the onboarding screen can start on: one that carries the
 * newly active service.
 */
object ServiceFilter {
    fun invoke(pair: ServicePair): Boolean = pair.first != null
}
