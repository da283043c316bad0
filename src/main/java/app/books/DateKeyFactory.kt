package app.books

import app.download.state.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow

// Ignores the issue id and date; every issue reports the idle download state.
object DateKeyFactory : Function2<String, Date, MutableStateFlow<DownloadState>> {
    override fun invoke(cid: String, date: Date): MutableStateFlow<DownloadState> {
        // Each call returns a new flow, so callers never share state between calls.
        return MutableStateFlow<DownloadState>(DownloadState.NoneState.instance)
    }
}
