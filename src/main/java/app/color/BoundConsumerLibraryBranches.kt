package app.color

import android.database.Cursor
import billing.HistoryTimeout
import billing.PlayBillingClient
import billing.PurchaseHistoryListener
import billing.QueryHistoryTask
import catalog.CatalogPresenter
import components.SwappableProvider
import deferred.DeferredTask
import eventstore.EventStore
import io.BillingManager
import io.HistoryCallback
import jobs.TaskQueue
import metrics.DropEvent
import providers.Awaitable
import providers.MissingProvider
import providers.ReadyCallback
import reactive.Combiner
import sources.DataSource
import streams.DeferredBody
import ui.OptionsDialog

/** BoundConsumer's branches over library internals (Firebase components, transport event store, billing
 * history, colour-space transfer): no app code constructs them; left out of the build. */
class BoundConsumerLibraryBranches(val target: Any?) : TransferFunction, EventStore.RowMapper, Awaitable,
    DataSource.Callback, DeferredBody, TaskQueue.Callback, OptionsDialog.Listener {

    override fun whenReady(callback: ReadyCallback) {
        val provider = target as SwappableProvider
        // Locking on the provider keeps the check and registration from interleaving with a
        // concurrent delegate swap.
        synchronized(provider) {
            // Callbacks are kept while no real provider is set
            if (provider.delegate is MissingProvider) {
                // The callback is both stored and handed to the current delegate.
                provider.callbacks.add(callback)
            }
            provider.delegate.whenReady(callback)
        }
    }

    override fun apply(o: Any?): Any? {
        val store = target as EventStore
        val cursor = o as Cursor
        // Every row is recorded as dropped with MAX_RETRIES_REACHED, using column 0 as the id and
        // column 1 as the text; an empty cursor records nothing.
        while (cursor.moveToNext()) {
            val id = cursor.getInt(0)
            val string = cursor.getString(1)
            store.recordDrop(id, DropEvent.Reason.MAX_RETRIES_REACHED, string)
        }
        return null
    }

    override fun subscribe(emitter: DeferredTask.Emitter) {
        val manager = target as BillingManager
        val listener: PurchaseHistoryListener = HistoryCallback(manager, emitter)
        val client = manager.billingClient
        // Both failure paths report to the listener with a null history list.
        if (!client.isReady()) {
            val result = com.android.billingclient.api.b_2.k
            client.logResult(2, 11, result)
            listener.onHistoryResult(result, null)
        } else if (PlayBillingClient.runAsync(
                QueryHistoryTask(client, "inapp", listener),
                30000L,
                HistoryTimeout(client, listener),
                client.callbackHandler(),
                client.executor()
            ) == null
        ) {
            val result = client.unavailableResult()
            client.logResult(25, 11, result)
            listener.onHistoryResult(result, null)
        }
    }

    override fun transfer(d: Double): Double {
        val params = target as TransferParameters
        val scale = params.scale
        // Inputs at or above the threshold take the power branch, and lower ones are scaled
        // linearly: with a slope of 2, 0.25 becomes 0.5.
        return if (d >= params.threshold) Math.pow(scale * d + params.offset, params.gamma) else d * params.linearSlope
    }
}
