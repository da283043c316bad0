/*
 * Groups an issue date, issue slug and page number, all kept as strings.
 */
package app.actions2

data class RichMediaVideoData(
    val issueDate: String,
    val issueSlug: String,
    val pageNumber: String,
)
