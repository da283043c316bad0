package app.tags

/** Runs the caller's runnable when a tag request fails (TagStore.runWhenReady). */
class RunnableErrorCallback<T>(private val runnable: Runnable) : (T) -> Unit {
    override fun invoke(error: T) {
        runnable.run()
    }
}
