/*
 * Callback that emits FlowOwner.nextToken() into the owner's state on any non-null Boolean and
 * ignores null.
 */
package app.state

class BooleanStateCollector(private val owner: FlowOwner) : (Boolean?) -> Unit {
    override operator fun invoke(isStateChangedEvent: Boolean?) {
        if (isStateChangedEvent != null) {
            owner.state.emit(FlowOwner.nextToken())
        }
    }
}
