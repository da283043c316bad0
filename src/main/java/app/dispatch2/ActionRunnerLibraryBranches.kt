package app.dispatch2

/** ActionRunner's action 0, a copy of the transport library's work initializer that no app code posts; left out
 * of the build. */
class ActionRunnerLibraryBranches(val action: Int, val target: Any?) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val repository = target as CatalogRepository
                // The new MultiCallback wraps the same repository; its load schedules every stored
                // context.
                repository.readerApi.execute(MultiCallbackLibraryBranches(repository))
            }
        }
    }
}
