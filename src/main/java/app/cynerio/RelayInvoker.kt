/*
 * Sends calls and assignments for a remote path over a weakly held Relay, suspending until the
 * matching reply arrives. Both methods register a response handler under a fresh UUID before
 * posting. Once the relay has been collected, they return null without sending anything.
 */
package app.cynerio

import io.jalbetix.androidsdk.relay.Message
import io.jalbetix.androidsdk.relay.WireValue
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.suspendCoroutine

/**
 * Proxy type to invoke remote functions
 */
public class RelayInvoker(val relay: WeakReference<Relay>, val id: String?, public val path: List<String>) {

    suspend fun callFunction(vararg args: Any?): Any? {
        val x = relay.get() ?: return null
        val relay = x

        val args2 = args.toList()
        return suspendCoroutine {
            cont ->
            val messageId = UUID.randomUUID().toString()

            // The handler is added before the message is posted so that a fast reply is not
            // missed.
            relay.pending.add(ResponseHandler(relay, messageId, cont))

            val values = args2.map { value ->
                when (value) {
                    is SharedValue<*> -> {
                        // Callback arguments are registered by id so the page can invoke them
                        // later through WebBridge.
                        relay.idToValue.put(value.id, value)

                        WireValue(null, WireType.HANDLER, hashMapOf("id" to value.id), "proxy")
                    }
                    else -> {
                        Relay.wrapValue(value)
                    }
                }
            }

            val message = Message(messageId, MessageType.APPLY, path, null, values)
            relay.postMessage(message, id)
        }
    }

    public suspend fun setValue(value: kotlin.Any?): Boolean? {
        val x = relay.get() ?: return null
        val relay = x

        return suspendCoroutine {
            cond ->

            val messageId = UUID.randomUUID().toString()

            // Values set at a path are indexed by both path and id. A plain function is wrapped in
            // a new SharedValue, so each assignment gets a fresh id.
            val newValue = when (value) {
                is SharedValue<*> -> {
                    relay.pathToValue[path] = value
                    relay.idToPath[value.id] = path

                    value
                }
                is Function<*> -> {
                    val newValue = SharedValue(value)
                    relay.pathToValue[path] = newValue
                    relay.idToPath[newValue.id] = path

                    newValue
                }
                else -> {
                    value
                }
            }

            relay.pending.add(BooleanResponseHandler(relay, messageId, cond))

            val message = Message(messageId, MessageType.SET, path, Relay.wrapValue(newValue))
            relay.postMessage(message, id)
        }
    }
}
