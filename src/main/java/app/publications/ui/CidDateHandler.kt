package app.publications.ui

import app.download.state.DownloadState
import java.util.Date
import l10.w0_2

/**
 * Same pass-through as CidDateInvoker; this one is used for author cells.
 */
class CidDateHandler(val handler: (String, Date?) -> w0_2<DownloadState>) : (String, Date?) -> w0_2<DownloadState> {
	override operator fun invoke(cid: String, date: Date?): w0_2<DownloadState> = handler(cid, date)
}
