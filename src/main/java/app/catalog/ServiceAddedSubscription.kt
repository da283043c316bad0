/*
 * Bridges the ServicePair events from SubjectHolder into a coroutine producer. Each event is
 * passed to ViewHelpers.resolveValue together with the producer's channel, and the Rx subscription
 * lasts only as long as that producer.
 */
package app.catalog

import io.reactivex.disposables.Disposable
import app.reader.toolbar.ServicePair
import app.rx.SubjectHolder
import app.util.ViewHelpers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose

class ServiceAddedSubscription {

    /**
     * This must run inside a producer block. awaitClose suspends until the channel is closed or
     * cancelled, then disposes the subscription so that no further events are delivered.
     */
    suspend fun ProducerScope<ServicePair>.subscribe() {
        SubjectHolder.ofType(ServicePair::class.java)
            .subscribe(ServiceAddedHandler(this@subscribe)::invoke)
            .also { awaitClose(SubscriptionDisposer(it)) }
    }

    private class SubscriptionDisposer(
        private val disposable: Disposable
    ) : () -> Unit {

        override fun invoke() {
            disposable.dispose()
        }
    }

    private class ServiceAddedHandler(
        private val producer: ProducerScope<ServicePair>
    ) : (ServicePair) -> Unit {

        override fun invoke(servicePair: ServicePair) {
            @Suppress("UNCHECKED_CAST")
            ViewHelpers.resolveValue(producer as SendChannel<Any?>, servicePair)
        }
    }
}
