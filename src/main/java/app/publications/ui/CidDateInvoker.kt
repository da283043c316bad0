/*
 * Named function object that forwards each cid and optional date to block; ListItemLambda
 * remembers one per itemContent for publication rows.
 */
package app.publications.ui

import app.download.state.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

class CidDateInvoker(val block: (String, Date?) -> StateFlow<DownloadState>) : (String, Date?) -> StateFlow<DownloadState> {
	override operator fun invoke(cid: String, date: Date?): StateFlow<DownloadState> = block(cid, date)
}
