/*
 * Bridges the RxJava event bus into a coroutine producer by forwarding each ToolbarSnapshot event
 * to the producer's channel.
 */
package app.catalog

import app.reader.toolbar.ToolbarSnapshot
import app.rx.SubjectHolder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class IssueAccessDownloadSubscription {

    suspend fun subscribe(collector: ProducerScope<ToolbarSnapshot>) {
        val disposable = SubjectHolder.ofType(ToolbarSnapshot::class.java)
                .subscribe { collector.trySend(it) }
        // Suspends until the channel closes or the scope is cancelled, then disposes the Rx
        // subscription so it does not outlive the collector.
        collector.awaitClose {
            disposable.dispose()
        }
    }
}
