package callbacks

/**
 * A completion callback. onDone runs when the work has finished; call() is the same signal under
 * the name TaskRunner uses.
 */
interface Callback {
    fun onDone()

    fun call() = onDone()
}
