/*
 * Opens or fetches a newspaper issue, choosing a path from the locally stored issue record. With
 * openButtonType 2 and a stored record that is not downloaded, purchased or complete, a running
 * download gets setActive(false), and an idle one is queued as a task behind a Wi-Fi check.
 * Otherwise, given a date, a missing, downloaded or purchased issue goes through a presenter's
 * openIssue. Any other issue opens directly only when openNow is set.
 */
package app.priralio

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.book.DownloadSessionManager
import app.di4.AppContainer
import app.tasks2.ItemWrapperTask as IssueTask
import app.book.OrderCompletedCallback
import app.book.OpenRequest
import app.book.OpenNewspaperHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.util.Date

class NewspaperOpener(
    activity: FragmentActivity,
    handleDownloadStateChange: () -> Unit,
    startNewspaper: (Intent) -> Unit
) {

    /**
     * Set and cleared by NewspaperLifecycleObserver in onCreate and onDestroy, it also supplies
     * the activity used by openNewspaper.
     */
    var observer: DownloadSessionManager? = null

    /**
     * Registering here makes the observer's onCreate run when the activity is created, or straight
     * away if it already has been.
     */
    init {
        activity.lifecycle.addObserver(
            NewspaperLifecycleObserver(
                helper = this,
                lifecycle = activity,
                handleDownloadStateChange = handleDownloadStateChange,
                startNewspaper = startNewspaper
            )
        )
    }

    fun openNewspaper(
        cid: String,
        date: Date?,
        publisher: Service?,
        openButtonType: Int,
        openNow: Boolean
    ) {
        val safeManager = observer ?: return
        val docInfo = date?.let { AppContainer.instance().userRepository.findIssue(cid, it) }
        // A record with rowId 0 fails this test, so it falls to the else branch like a missing
        // record.
        if (openButtonType == 2 && docInfo != null && docInfo.rowId != 0L &&
            !docInfo.isPdfDownloaded && !docInfo.isPurchasedFlag && !docInfo.isComplete()
        ) {
            if (docInfo.isDownloading()) {
                docInfo.setActive(false)
            } else {
                val task = IssueTask(3, docInfo)
                safeManager.activity.runWithWifiCheck(task, docInfo)
            }
        } else {
            if (date != null) {
                val doc = NewspaperInfo()
                doc.cid = cid
                doc.issueDate = date
                doc.serviceName = publisher?.name

                val orderOptionsBuilder = OpenRequest.Info(doc)
                orderOptionsBuilder.openWhenDone = openNow

                val issueInfo = AppContainer.instance().userRepository.findIssue(doc.cid, doc.issueDate)
                val activity = safeManager.activity

                // A null record, such as an issue with no local entry, takes this presenter path
                // just like downloaded or purchased issues.
                if (issueInfo == null || issueInfo.isPdfDownloaded || issueInfo.isPurchasedFlag) {
                    val presenter = AppContainer.instance().createPresenter(activity)
                    presenter.state.issuePrefix = doc.cid
                    presenter.newspaperInfo = orderOptionsBuilder.info
                    presenter.state.issueDate = IssueDateInfo(doc.issueDate)
                    presenter.state.service = AppContainer.instance().pressReaderCore.findService(doc.serviceName)
                    presenter.dismissCallback = OrderCompletedCallback(doc, orderOptionsBuilder, activity)
                    presenter.openIssue()
                } else if (orderOptionsBuilder.openWhenDone) {
                    val logger = logging.Logger.DEFAULT
                    logger.tag("OpenNewspaperHelper")
                    logger.d("Options: %s", orderOptionsBuilder.toString())
                    OpenNewspaperHelper.openDocumentInfo(activity, doc, issueInfo, null, null)
                }
            }

        }
    }
}
