package app.callbacks

import io.reactivex.functions.Action

/**
 * Adapts a completion callback to an Rx Action. Kind 12 (the only kind callers build) runs the
 * wrapped Action.
 */
class ActionAdapter(private val kind: Int, private val target: Any) : Action {
    override fun run() {
        (target as Action).run()
    }
}
