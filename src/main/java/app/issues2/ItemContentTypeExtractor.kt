package app.issues2

import issue.IssueCalendarItem

/**
 * Maps a calendar item to its grid content type (its class), so cells of one kind share
 * compositions.
 */
object ItemContentTypeExtractor : (IssueCalendarItem) -> Any {
    override fun invoke(p1: IssueCalendarItem): Any {
        return p1::class
    }
}
