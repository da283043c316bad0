/*
 * Builds the section list for an issue's pages, or fetches subscription status, as a Callable
 * chosen by id. For sections, consecutive pages that share a non-empty section name are merged
 * into one Section2. A section is marked selected when the item's current page lies between its
 * start and end page numbers. Pages without a name are skipped, and if no page has a name, every
 * page becomes its own section.
 */
package app.remote

import com.evsanor.pressreader.android.core.Service
import app.reader2.Section2
import sections.SectionSource
import java.util.concurrent.Callable

class SectionLoader(
    private val id: Int,
    private val service: Any?
) : Callable<Any?> {
    override fun call(): Any? =
            when (id) {
                0 -> SubscriptionApi.fetchSubscriptionStatus(service as Service)
                else -> {
                    val source = service as SectionSource
                    val result = ArrayList<Section2>()
                    val item = source.item
                    var section: Section2? = null
                    for (page in item.articleStore!!.getPages(false)!!) {
                        // Only the most recent section is extended, so a name that reappears after
                        // another section starts a new entry. For example, pages 1 News, 2 News
                        // and 3 Sport with current page 2 give News 1–2 selected and Sport
                        // unselected.
                        if (section != null && section.startPage.sectionName == page.sectionName) {
                            section.endPage = page
                            val start = section.startPage.pageNumber
                            val end = page.pageNumber
                            val currentPage = item.currentPageNumber
                            section.isSelected = (start <= currentPage) && (currentPage <= end)
                            continue
                        }
                        if (page.sectionName.isNotEmpty()) {
                            section = Section2(page)
                            val start = page.pageNumber
                            val end = section.endPage.pageNumber
                            val currentPage = item.currentPageNumber
                            section.isSelected = (start <= currentPage) && (currentPage <= end)
                            result.add(section)
                        }
                    }
                    if (result.isEmpty()) {
                        for (page in item.articleStore!!.getPages(false)!!) {
                            section = Section2(page)
                            val start = page.pageNumber
                            val end = section.endPage.pageNumber
                            val currentPage = item.currentPageNumber
                            section.isSelected = (start <= currentPage) && (currentPage <= end)
                            result.add(section)
                        }
                    }
                    result.toList()
                }
            }
}
