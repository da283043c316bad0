package app.tasks2

import app.tasks2.p_2

/**
 * Kind 0 of ViewActionRunnable: a branch over a minified library class (p_2) that nothing of the app
 * passes; kept apart, out of the build (README left-out list).
 */
class ViewActionRunnableLibraryBranches(
    val view: Any,
) : Runnable {
    override fun run() {
                view as p_2
                // The client's observer is never set, so this branch always fails
                throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
    }
}
