/*
 * Named function object that forwards each cid and optional date straight to handler;
 * ListItemLambda remembers one for author rows.
 */
package app.publications.ui

import app.download.state.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

class CidDateHandler(val handler: (String, Date?) -> StateFlow<DownloadState>) : (String, Date?) -> StateFlow<DownloadState> {
	override operator fun invoke(cid: String, date: Date?): StateFlow<DownloadState> = handler(cid, date)
}
