/*
 * Base fragment that, from construction on, listens for ToolbarIssueEvent on an IO thread, deletes
 * the event's issue and orders it opened again by its cid and issue date through
 * OpenNewspaperHelper.
 */
package app.ui4

import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.book.OpenRequest
import app.reader.toolbar.ToolbarIssueEvent
import app.rx.SubjectHolder
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

abstract class IssueOpenFragment : BaseFragment() {
    init {
        // The subscription is held in disposables, so BaseFragment.onDestroyView clears it along
        // with the rest.
        disposables.add(
            SubjectHolder.ofType(ToolbarIssueEvent::class.java)
                .observeOn(Schedulers.io())
                .subscribe { toolbarEvent ->
                    val issue = toolbarEvent.issue
                    // cid and issueDate are read before delete is called, and the reopen uses
                    // these values.
                    val cid = issue.cid
                    val issueDate = issue.issueDate

                    issue.delete()

                    // The activity can be null here if the event arrives while the fragment is
                    // detached.
                    val activity = activity as IdleTimeoutActivity?

                    val info = NewspaperInfo.create(cid, issueDate)

                    OpenNewspaperHelper.orderAndOpen(activity, OpenRequest.Info(info), null, null)
                }
        )
    }
}
