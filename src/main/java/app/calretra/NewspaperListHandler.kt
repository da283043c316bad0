/*
 * Marks each received issue as downloading, then replaces only the recent list in the view model's
 * current state with the received issues.
 */
package app.calretra

import app.catalog8.PublicationRepository
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.ui.CalreTraViewModel

class NewspaperListHandler(val viewModel: CalreTraViewModel) : Function1<List<*>, Unit> {
    override fun invoke(issues: List<*>) {
        for (issue in issues as List<CatalogIssue>) {
            issue.issueDate?.let { issueDate ->
                viewModel.downloadingKeys.add(issue.cid + PublicationRepository.ISSUE_DATE_FORMAT.format(issueDate))
            }
        }
        // State must already be an CalreTraState; only the recent list is replaced.
        val currentState = viewModel.stateHolder.readOnlyStateFlow.value as CalreTraState
        viewModel.setState(currentState.copy(recent = issues as List<CatalogIssue>))
    }
}
