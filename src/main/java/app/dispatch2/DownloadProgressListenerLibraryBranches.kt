package app.dispatch2

import readerapi.BookReaderApi
import transport.EventContext

/** DownloadProgressListener's branch over the transport library's event store (a copy of library internals
 * that no app code constructs); left out of the build. */
class DownloadProgressListenerLibraryBranches(
    val owner: Any?,
    val payload: Any?,
) : BookReaderApi.Listener {
    override fun load(): Any? =
        (owner as ReaderBookmarkRepository).store.loadEvents(payload as EventContext)
}
