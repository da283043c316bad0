package app.tasks2

import app.tasks2.v_2

/**
 * Kind 0 of PopupRunnable: a branch over a minified library class (v_2) that nothing of the app
 * passes; kept apart, out of the build (README left-out list).
 */
class PopupRunnableLibraryBranches(
    val callback: Any,
    val arg1: Any,
) : Runnable {
    override fun run() {
                callback as v_2
                arg1 as String
                throw NullPointerException()
    }
}
