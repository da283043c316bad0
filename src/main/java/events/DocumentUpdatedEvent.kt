package events

/** A document's reading position changed elsewhere: the reader shows that page. */
class DocumentUpdatedEvent(@JvmField val issueId: String?, @JvmField val pageNumber: Int)
