package app.tasks2

import app.tasks2.v_2

/**
 * Kind 0 of QueryRunnable: a branch over a minified library class (v_2) that nothing of the app
 * passes; kept apart, out of the build (README left-out list).
 */
class QueryRunnableLibraryBranches(
    val receiver: Any,
) : Runnable {
    override fun run() {
                receiver as v_2
                throw NullPointerException()
    }
}
