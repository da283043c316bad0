/*
 * Bridges the ServiceStartEvent stream from SubjectHolder into a coroutine producer channel. It
 * holds the Rx subscription until the channel closes.
 */
package app.catalog

import app.reader.toolbar.ServiceStartEvent
import app.rx.SubjectHolder
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class SubscriptionChangeSubscriber {

    suspend fun subscribe(collector: ProducerScope<ServiceStartEvent>) {
        val disposable = SubjectHolder.ofType(ServiceStartEvent::class.java).subscribe {
            // Blocks the emitting thread while the channel buffer is full.
            collector.trySendBlocking(it)
        }
        collector.awaitClose(disposable::dispose)
    }
}
