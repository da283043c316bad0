package dialogs

/**
 * A dialog screen that closes itself when a new link is opened over it.
 */
interface ClosableDialogFragment {
    fun close()
}
