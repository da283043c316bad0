package events

import app.library.MyLibraryItem

/** The reader closed a document. */
class DocumentClosedEvent(@JvmField val item: MyLibraryItem)
