package tasks

/** Work that can be stopped before it finishes. */
fun interface Cancellable {
    fun cancel()
}
