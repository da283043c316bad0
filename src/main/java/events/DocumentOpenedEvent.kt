package events

import app.library.MyLibraryItem

/** A document was opened in (or closed from) the reader. */
class DocumentOpenedEvent(@JvmField val item: MyLibraryItem, @JvmField val state: State) {
    enum class State { IS_OPENED, IS_CLOSED }
}
