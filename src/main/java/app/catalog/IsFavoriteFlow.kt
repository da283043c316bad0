/*
 * Turns a stream of nullable favourite records into a stream of flags: true when a record exists,
 * false for null.
 */
package app.catalog

import app.publication.Favorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsFavoriteFlow(
    private val upstream: Flow<Favorite?>,
) : Flow<Boolean> {

    private class IsFavoriteCollector(
        private val collector: FlowCollector<Boolean>,
    ) : FlowCollector<Favorite?> {

        override suspend fun emit(value: Favorite?) {
            // Emits once for each upstream value, so repeated values give repeated flags.
            collector.emit(value != null)
        }
    }

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsFavoriteCollector(collector))
    }
}
