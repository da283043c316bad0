/*
 * Wraps a download-state factory as a named function object. invoke passes cid and date straight
 * through and returns the factory's StateFlow as it is.
 */
package app.catalog2

import app.download.state.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

internal class DownloadStateProvider(
    private val downloadStateFactory: (String, Date?) -> StateFlow<DownloadState>
) : (String, Date?) -> StateFlow<DownloadState> {
    override fun invoke(cid: String, date: Date?): StateFlow<DownloadState> {
        return downloadStateFactory.invoke(cid, date)
    }
}
