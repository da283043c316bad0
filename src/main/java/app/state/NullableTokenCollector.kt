/*
 * Callback that emits FlowOwner.nextToken() into the owner's state when a non-null ErrorCallback
 * arrives; the callback is only null-checked.
 */
package app.state

import app.access.ErrorCallback

class NullableTokenCollector(private val owner: FlowOwner) : (ErrorCallback?) -> Unit {
    override operator fun invoke(ignore: ErrorCallback?) {
        if (ignore != null) {
            owner.state.emit(FlowOwner.nextToken())
        }
    }
}
