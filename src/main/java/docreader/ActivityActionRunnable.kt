package docreader

import com.evsanor.pressreader.android.documents.DocumentReaderActivity

/**
 * A posted action of the document reader. Kind 0 runs once the download has started (loads the
 * pages again), 1 hides the toolbar, 2 shows it.
 */
class ActivityActionRunnable(private val activity: DocumentReaderActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        when (kind) {
            0 -> activity.loadPages(false)
            1 -> activity.hideToolbar()
            2 -> activity.setToolbarVisible(true)
        }
    }
}
