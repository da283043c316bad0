package app.tasks2

import app.tasks2.v_2

/**
 * Kind 0 of UiUpdateRunnable: a branch over a minified library class (v_2) that nothing of the app
 * passes; kept apart, out of the build (README left-out list).
 */
class UiUpdateRunnableLibraryBranches(
    val view: Any,
) : Runnable {
    override fun run() {
                view as v_2
                throw NullPointerException()
    }
}
