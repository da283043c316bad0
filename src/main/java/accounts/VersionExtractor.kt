/*
 * Filter predicate: passes a pair only when its first service has a trial.
 */
package accounts

import app.reader.toolbar.ServicePair

internal object VersionExtractor : (ServicePair) -> Boolean {
    override fun invoke(it: ServicePair): Boolean {
        return it.first.hasTrial
    }
}
