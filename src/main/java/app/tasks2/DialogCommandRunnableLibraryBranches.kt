package app.tasks2

import app.tasks2.p_2

/**
 * Kind 0 of DialogCommandRunnable: a branch over a minified library class (p_2) that nothing of the
 * app passes; kept apart, out of the build (README left-out list).
 */
class DialogCommandRunnableLibraryBranches(
    val owner: Any,
    val cmdMap: Any,
) : Runnable {
    override fun run() {
                owner as p_2
                val tables = cmdMap as Array<String>
                tables.copyOf()
                throw NullPointerException()
    }
}
