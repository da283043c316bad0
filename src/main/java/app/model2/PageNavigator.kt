package app.model2

import com.evsanor.pressreader.android.core.Service

/**
 * An issue laid out for listening (radio): its sections of article summaries in reading order,
 * the size of each page, where the listener is (section and article index) and the articles
 * already opened.
 */
class PageNavigator {
    var service: Service? = null

    /** Format of a page image address: two %s, height then page number. */
    var issueId: String? = null

    /** Key of the issue, under which the reading position is stored. */
    var issueTitle: String? = null

    /** Size and label of each page, by page number. */
    val sectionStates = HashMap<Int, PageRange>()
    val sections = ArrayList<Section2>()
    val mSections: List<Section2>
        get() = sections

    var sectionIndex = 0
    var pageIndex = 0

    /** Ids of the articles already opened. */
    val history = ArrayList<String>()

    /** The article at the index of the section, or null outside the sections. */
    fun getPage(section: Int, page: Int): ArticleSummary? =
        sections.getOrNull(section)?.pages?.getOrNull(page)

    fun getLastSectionIndex(): Int = sections.size - 1

    fun getLastPageIndex(section: Int): Int = (sections.getOrNull(section)?.pages?.size ?: 0) - 1
}
