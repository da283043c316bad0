package docreader

import app.reader2.Page
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import events.DocumentUpdatedEvent
import io.reactivex.functions.Consumer

/**
 * The document reader's listener for reading progress and updates. Kind 0 is the render view's
 * reading-map listener (a page read becomes the item's current page), kind 1 takes
 * DocumentUpdatedEvent (the item's current page is shown again), kind 2 takes item updates (the
 * download progress of the reader's item is shown again).
 */
class ReadingMapListener(private val activity: DocumentReaderActivity, private val kind: Int) :
    Consumer<Any>, BaseRenderView.ReadingMap {

    override fun accept(value: Any) {
        if (activity.isFinishing) return
        when (kind) {
            1 -> if (value is DocumentUpdatedEvent && value.issueId == activity.item.issueId) {
                activity.onPageUpdated(value.pageNumber)
            }
            2 -> if (value === activity.item) activity.updateProgress()
        }
    }

    override fun onPageRead(page: Page) {
        if (kind == 0) {
            activity.item.setCurrentPage(page.pageNumber, true)
        }
    }
}

