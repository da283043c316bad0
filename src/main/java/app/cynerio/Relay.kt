/*
 * Bridges Kotlin and JavaScript running in a WebView. Outgoing messages are serialized with Moshi
 * and evaluated as a call on the page's exports object, and the page answers through the
 * registered JavaScript interface. Each incoming JSON string is first routed to any shared value
 * registered under the supplied id, which is applied by reflection. It is then handed to every
 * pending listener, and each listener picks out its own reply by message id. A background
 * coroutine drops id-map entries whenever keyed references to collected values reach the reference
 * queue.
 */
package app.cynerio

import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.squareup.moshi.Moshi
import io.jalbetix.androidsdk.relay.Message
import io.jalbetix.androidsdk.relay.MessageTypeAdapter
import io.jalbetix.androidsdk.relay.WireValue
import io.jalbetix.androidsdk.relay.WireValueTypeAdapter
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class Relay(public val webView: WebView) : CoroutineScope {
    override val coroutineContext: CoroutineContext = CoroutineScope(Dispatchers.Default).coroutineContext

    /**
     * ConcurrentLinkedQueue lets a listener remove itself while WebBridge is iterating with
     * forEach, without a ConcurrentModificationException.
     */
    public val pending: ConcurrentLinkedQueue<MessageListener> = ConcurrentLinkedQueue<MessageListener>()

    public val refQueue = ReferenceQueue<SharedValue<out Any>>()

    public val idToPath: HashMap<String, List<String>> = HashMap()

    public val pathToValue: HashMap<List<String>, SharedValue<out Any>> = HashMap()
    public val idToValue: HashMap<String, SharedValue<out Any>> = HashMap()

    val moshi = Moshi.Builder()
        .add(MessageTypeAdapter())
        .add(WireValueTypeAdapter())
        .build()

    val messageAdapter = moshi.adapter(Message::class.java)
    val valueAdapter = moshi.adapter(WireValue::class.java)

    init {
        webView.addJavascriptInterface(WebBridge(), "JalbeTix_Core_WebviewRelay_imports")

        // Waits for collected shared values and drops their registrations on the main thread.
        launch {
            while (true) {
                // refQueue.remove blocks this Default-dispatcher thread until a reference is
                // enqueued. Each reference is cast to KeyedReference, and any other type throws
                // ClassCastException. Its key is then removed from both id maps on the main
                // looper.
                val reference = refQueue.remove() as KeyedReference<*>
                Handler(webView.context.mainLooper).post {
                    idToPath.remove(reference.key)
                    idToValue.remove(reference.key)
                }
            }
        }
    }

    fun postMessage(message: Message, id: String?) {
        val msg = messageAdapter.toJson(message)

        var m = "JalbeTix_Core_WebviewRelay_exports.postMessageWithOptionalPort(" + msg + ")"

        if (id != null) {
            // The id becomes a single-quoted second argument; the message JSON is inlined as a
            // JavaScript object literal.
            m = "JalbeTix_Core_WebviewRelay_exports.postMessageWithOptionalPort(" + msg + ",'" + id + "')"
        }

        // evaluateJavascript is posted to the main looper because WebView calls must run on the UI
        // thread.
        val h = Handler(webView.context.mainLooper)
        h.post { webView.evaluateJavascript(m, null) }
    }

    inner class WebBridge() {
        @JavascriptInterface
        public fun postMessageWithOptionalPort(json: String, arg: String?) {
            // A message with an id can reach two shared values, one assigned at a path by setValue
            // and one passed as a callback argument; both are applied.
            if (arg != null) {
                val path = idToPath[arg]
                if (path != null) {
                    val wrappedValue = pathToValue[path]
                    if (wrappedValue != null) {
                        Relay.dispatchApply(this@Relay, json, wrappedValue)
                    }
                }

                val wrappedValue = idToValue[arg]
                if (wrappedValue != null) {
                    Relay.dispatchApply(this@Relay, json, wrappedValue)
                }
            }

            // Every message is also offered to all pending listeners, which ignore ids that are
            // not theirs.
            pending.forEach { it.onMessage(json) }
        }
    }

    public companion object {
        private fun dispatchApply(instance: Relay, message: String, value: SharedValue<out Any>) {
            val message = instance.messageAdapter.fromJson(message)
            if (message?.type==MessageType.APPLY) {
                val value = value.value

                if (value == null)
                    return

                // Arguments are unwrapped to raw values and passed to an invoke method whose
                // parameters are all Object. This matches the erased signature of a Kotlin
                // function of that arity.
                val args = message.args!!.map { value -> value.value }.toTypedArray()

                value::class.java.getMethod("invoke", *(Array<Class<*>>(args.size) { _ -> Any::class.java })
                ).invoke(value, *args)
            } else {
                TODO("not implemented")
            }
        }
        public fun wrapValue(value: Any?): WireValue {
            return when (value) {
                is SharedValue<*> -> {
                    // Shared values cross as HANDLER references tagged "proxy" that hold only
                    // their id; everything else is sent RAW.
                    WireValue(null, WireType.HANDLER, hashMapOf("id" to value.id), "proxy")
                }
                else -> {
                    WireValue(null, WireType.RAW, value)
                }
            }
        }
    }
}
