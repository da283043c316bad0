package hub.items

/**
 * A section header in an article list: the section's title and the page the section starts on.
 * Lists add one each time the section name changes between consecutive articles.
 */
open class SectionHeaderItem(private val sectionTitle: String?, val pageNumber: Int) : HubEntry {
    override fun getTitle(): String? = sectionTitle

    override fun getItemId(): Long = 31L * (sectionTitle?.hashCode() ?: 0) + pageNumber

    /** Type 1: the feed's section header row. */
    override fun getType(): Int = 1
}
