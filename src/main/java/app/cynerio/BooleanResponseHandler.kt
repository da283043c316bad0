/*
 * Resumes a pending Boolean coroutine when the relay delivers a JSON reply whose id matches,
 * removing itself from the pending listeners first. Any reply value other than true, including
 * null, yields false; replies with other ids are ignored.
 */
package app.cynerio

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

public class BooleanResponseHandler(
    public val relay: Relay,
    public val id: String,
    public val continuation: Continuation<Boolean>,
) : MessageListener {
    public override fun onMessage(json: String) {
        val a = relay
        val wireValue = a.valueAdapter.fromJson(json)
        if (wireValue?.id != null && wireValue.id == id) {
            a.pending.remove(this)

            val a1 = wireValue.value == true

            val b = continuation
            if (a1) {
                b.resume(true)
            } else {
                b.resume(false)
            }
        }
    }
}
