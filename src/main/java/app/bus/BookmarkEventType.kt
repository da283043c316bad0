package app.bus

/** What a [BookmarkEvent] announces. */
enum class BookmarkEventType {
    /** A collection became the recent one; the bookmarks screen shows it. */
    SetRecent,
}
