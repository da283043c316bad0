package app.tags

/** Runs the caller's runnable (TagStore.runWhenReady's error side: the network error notice). */
class RunnableCallback(private val runnable: Runnable) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        runnable.run()
    }
}
