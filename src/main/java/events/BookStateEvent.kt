package events

import bookitems.MyLibraryBookItem

/** Posted on the app bus when a library book changes state. */
class BookStateEvent(val item: MyLibraryBookItem, val kind: Kind) {
    enum class Kind { SAMPLE_REMOVED }
}
