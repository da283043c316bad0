package app.publications.ui

import app.download.state.DownloadState
import java.util.Date
import l10.w0_2

/**
 * Wraps the item-content callback so it can be remembered as one object.
 */
class CidDateInvoker(val block: (String, Date?) -> w0_2<DownloadState>) : (String, Date?) -> w0_2<DownloadState> {
	override operator fun invoke(cid: String, date: Date?): w0_2<DownloadState> = block(cid, date)
}
