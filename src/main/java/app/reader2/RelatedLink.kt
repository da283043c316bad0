/*
 * Holds a related link's target, text, kind, optional type and title.
 */
package app.reader2

data class RelatedLink(
    val href: String,
    val text: String,
    val rel: LinkType,
    val type: String?,
    val title: String?
)
