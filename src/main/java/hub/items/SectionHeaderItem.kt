package hub.items

/**
 * A section header in an article list: the section's title and the page the section starts on.
 * Lists add one each time the section name changes between consecutive articles.
 */
open class SectionHeaderItem(val title: String?, val pageNumber: Int)
