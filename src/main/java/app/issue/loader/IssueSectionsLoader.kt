/*
 * Builds a PageNavigator from an issue's local layout instead of a network response. The
 * articleStore is loaded on demand, and every page's size and label are recorded in sectionStates.
 * Articles from pages with regions are then grouped into sections by section name. The loader runs
 * as a Callable and throws when no section results, which includes a null issue.
 */
package app.issue.loader

import android.util.SparseArray
import app.events.EventBus
import app.library.MyLibraryItem
import app.model2.ArticleSummary
import app.model2.PageNavigator
import app.model2.PageRange
import app.model2.Section2
import app.reader2.IssueLayout
import app.reader2.Page
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

internal class IssueSectionsLoader(
    private val service: Service?,
    private val issue: MyLibraryItem?
) : Callable<PageNavigator> {

    @Throws(Exception::class)
    override fun call(): PageNavigator {
        // The layout is loaded once and stored on the issue, so later calls reuse it.
        if (issue != null && issue.articleStore == null) {
            issue.articleStore = IssueLayout.load(issue)
        }

        val data = PageNavigator().apply {
            issueTitle = issue?.getIssueKey()
            this.service = this@IssueSectionsLoader.service
            // This path has no page image URL template, so issueId stays empty.
            issueId = ""
        }

        // mutableMapOf keeps insertion order, so sections come out in the order their names first
        // appear.
        val sectionsMap = mutableMapOf<String, Section2>()

        issue?.articleStore?.getPages(false)
            ?.let { pages ->
                val pagesWithArticles = mutableListOf<Page>()

                pages.forEach { page ->
                    data.sectionStates.put(page.pageNumber, PageRange(
                        smartPageNumber = page.pageNumber.toString(),
                        realWidth = page.bounds.width,
                        realHeight = page.bounds.height,
                        label = page.pageLabel
                    ))

                    // A null regions list counts as empty; only pages with regions take part in
                    // grouping.
                    if (page.regions.orEmpty().isNotEmpty()) {
                        pagesWithArticles.add(page)
                    }
                }

                pagesWithArticles.forEach { page ->
                    val section = sectionsMap.getOrElse(page.sectionName) { null }

                    val articles = ArrayList<ArticleSummary>()

                    articles.addAll(page.regions
                        .map { article ->
                            ArticleSummary(
                                article,
                                EventBus.instance().current()?.code
                            ).also { it.sectionName = section?.title }
                        }
                        .toList())

                    if (articles.size > 0) {
                        if (section == null) {
                            sectionsMap[page.sectionName] = Section2(page.sectionName, articles)
                        } else {
                            // Later pages of the same section add their articles to the pages list
                            // of the existing section.
                            section.pages.addAll(articles)
                        }
                    }
                }
            }

        data.sections.addAll(sectionsMap.values)

        // For example, a null issue or an issue whose pages have no regions reaches this throw.
        if (data.sections.isEmpty()) {
            throw RuntimeException("No data")
        }

        return data
    }
}
