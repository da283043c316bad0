/*
 * Completes a pending callFunction coroutine once the relay delivers a reply with its message id,
 * removing itself from the pending listeners first. A HANDLER value tagged proxy becomes a
 * RelayProxy for the remote id. One tagged throw is re-serialized, parsed as an ErrorModel and
 * raised as an Exception carrying its message. Anything else resumes with the raw value.
 */
package app.cynerio

import io.jalbetix.androidsdk.relay.ErrorModel
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResponseHandler(val relay: Relay, val id: String, val continuation: Continuation<Any?>) : MessageListener {
    override fun onMessage(json: String) {
        val a = relay
        val value = a.valueAdapter.fromJson(json)
        if (value?.id != null && value.id == id) {

            a.pending.remove(this)
            val b = continuation

            val tag = value.tag
            val type = value.type
            val messageValue = value.value

            if (type==WireType.HANDLER && tag == "proxy") {
                val id = (messageValue as Map<*, *>)["id"] as String
                val proxy = RelayProxy(WeakReference(a), id)

                b.resume(proxy)
            } else if (type==WireType.HANDLER && tag == "throw") {
                val adapter = a.moshi.adapter(ErrorModel::class.java)

                val jsonValue = a.moshi.adapter(Any::class.java).toJson(messageValue)
                val error = adapter.fromJson(jsonValue)!!

                b.resumeWithException(kotlin.Exception(error.message))
            } else {
                b.resume(messageValue)
            }
        }
    }
}
