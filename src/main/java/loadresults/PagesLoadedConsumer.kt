package loadresults

import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import io.reactivex.functions.Consumer
import loadtasks.PagesLoadResult

/**
 * Takes loaded pages to the reader: none ends the reader with an error; a forced load shows the
 * current page again; otherwise the single or double page view is set up for the orientation.
 */
class PagesLoadedConsumer(private val activity: DocumentReaderActivity, private val force: Boolean) :
    Consumer<PagesLoadResult> {
    override fun accept(result: PagesLoadResult) {
        if (activity.isFinishing) return
        val pages = result.pages
        if (pages == null) {
            activity.showErrorAndFinish()
            return
        }
        activity.item.articleProvider = pages
        if (force) {
            activity.reloadCurrentPage()
        } else {
            activity.updateLayout()
        }
    }
}
