package app.dispatch2

import readerapi.BookReaderApi
import transport.EventContext

/** TabTitleConfigurator's branch over the transport library's event store (a copy of library internals
 * that no app code constructs); left out of the build. */
class TabTitleConfiguratorLibraryBranches(val view: Any?, val pager: Any?) : BookReaderApi.Listener {
    override fun load(): Any? = (view as ReaderBookmarkRepository).store.hasPendingEvents(pager as EventContext)
}
