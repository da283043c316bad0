package app.search

import io.reactivex.functions.Action

/** Completion of a history clear: hands on to the same callback as the error path. */
class ClearCompletedAction(private val onCleared: (Any) -> Unit) : Action {
    override fun run() {
        onCleared(Unit)
    }
}
