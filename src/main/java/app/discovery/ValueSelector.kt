/*
 * Stateless mapper that turns a service pair into the hasTrial value of its first element.
 */
package app.discovery

import app.reader.toolbar.ServicePair

object ValueSelector : (ServicePair) -> Any? {
    override fun invoke(pair: ServicePair): Any? {
        return pair.first.hasTrial
    }
}
