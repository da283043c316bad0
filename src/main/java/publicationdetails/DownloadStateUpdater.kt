/*
 * Refreshes the download state of each listed issue, and of the current issue, in stateFlow. It
 * resolves one status per date taken from latestState, then maps the stateFlow rows and the
 * current issue through that table. A date that is missing or has no status becomes IdleState.
 */
package publicationdetails

import app.download.state.DownloadState
import java.util.Date
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update

internal class DownloadStateUpdater(private val viewModel: PublicationDetailsViewModel) {
    fun update() {
        val latest = viewModel.latestState.value
        val current = latest.currentIssue
        // The current issue's date joins the latest issues' dates; filterNotNull drops it when the
        // current issue or its date is null, and associateWith keeps a single entry per duplicate
        // date.
        val dates: List<Date> = (latest.latestIssues.map { it.date }
                + current?.date).filterNotNull()

        // Every lookup uses the current issue's cid, and passes null when there is no current
        // issue.
        val statesByDate: Map<Date, DownloadState?> = dates.associateWith { date ->
            viewModel.libraryItemUseCase.resolveStatus(current?.cid, date)
        }
        fun stateOf(date: Date?): DownloadState = date?.let { statesByDate[it] } ?: DownloadState.IdleState

        viewModel.stateFlow.update { state ->
            state.copy(
                latestIssues = state.latestIssues.map { row ->
                    row.copy(downloadState = stateOf(row.date))
                }.toImmutableList(),
                currentDownloadState = stateOf(state.currentIssue?.date)
            )
        }
    }
}
