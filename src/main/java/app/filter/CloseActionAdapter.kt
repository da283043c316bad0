/*
 * Wraps a no-argument callback in a function object that forwards calls.
 */
package app.filter

class CloseActionAdapter(val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClose()
    }

}
