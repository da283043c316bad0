package dialogs

/** A dialog with buttons: the listener is told which button (by index) was pressed. */
interface ButtonDialog {
    fun interface Listener {
        fun onDialogButton(button: Int)
    }
}
