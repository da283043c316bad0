/*
 * Forwards each OrderHelper.IssueTarget event from the Rx event bus into a coroutine producer
 * channel, and holds the subscription open until the channel closes.
 */
package app.catalog

import app.access.OrderHelper
import app.rx.SubjectHolder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class OrderCompleteEventSubscription {

    suspend fun subscribe(collector: ProducerScope<OrderHelper.IssueTarget?>) {
        val disposable = SubjectHolder.ofType(OrderHelper.IssueTarget::class.java)
                .subscribe(ConsumerPredicateAdapter<OrderHelper.IssueTarget>(0) { collector.trySend(it) })

        collector.awaitClose {
            disposable.dispose()
        }
    }
}
