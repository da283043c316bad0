package app.ui.support

import app.access.ErrorCallback
import app.access.Resource

internal class StateChangeAction(
    val predicate: (Resource<Any>) -> Boolean,
    val action: (Resource<Any>) -> Unit,
    val reporter: ax.a_2,
    val stateHolder: ErrorCallback<ax.b_2>
) : (Resource<Any>) -> Unit {
    /**
     * The action runs only for states the predicate accepts, and the holder's value is reported
     * right after it.
     */
    override fun invoke(state: Resource<Any>) {
        if (predicate(state)) {
            action(state)
            reporter.a(stateHolder.value)
        }
    }
}
