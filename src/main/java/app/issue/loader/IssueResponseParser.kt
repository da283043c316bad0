/*
 * Turns a successful DQ XML response into a PageNavigator. Page sizes and labels go into
 * sectionStates, keyed by page number. Sections are built from article nodes, and sections with no
 * articles are dropped. The issue info looked up by catalogId is passed to every ArticleSummary
 * together with date.
 */
package app.issue.loader

import app.model2.PageNavigator
import app.model2.PageRange
import app.model2.Section2
import app.model2.ArticleSummary
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import dq.DqResponse
import dq.DqError as Error
import dq.DqSuccess as Success
import java.util.Date

internal class IssueResponseParser(
    private val catalogId: String?,
    private val date: Date?,
    private val dataSource: RadioRepository,
    private val service: Service
) : (DqResponse) -> Any {

    override fun invoke(dqResponse: DqResponse): PageNavigator {
        val response = dqResponse.response
        // All three conditions must hold; otherwise control goes on to the throw at the end.
        if (response is Success && catalogId != null && date != null) {
            val data = PageNavigator()

            data.service = service

            val issueInfo: CatalogIssue? =
                dataSource.newspaperDao.findIssue(null, catalogId)

            val xml = response.xml

            xml.getChild("issue").let { currentIssue ->
                val freePlayDuration = currentIssue.getAttribute("free-play-duration")
                val freeArticles = currentIssue.getAttribute("free-articles")
                // A free-play-duration or free-articles value that is not numeric throws
                // NumberFormatException here.
                val originalPlayDuration = freePlayDuration.toInt()
                val originalArticles = freeArticles.toInt()
                val voteDisabled = currentIssue.getAttribute("vote-disabled") == "1"
            }

            // Appends two %s placeholders to the page image URL, for height and page number.
            data.issueId = "${xml.getChild("page-image-url").text}&height=%s&page=%s"

            val pagesFolder = xml.getChild("pages").children
            pagesFolder.forEach { pageNode ->
                val pageNumber = pageNode.getAttribute("page-number").toInt()
                val pageNumberString = pageNode.getAttribute("page-number")
                val pageLabel = pageNode.getAttribute("page-name")
                val width = pageNode.getAttribute("page-width").toInt()
                val height = pageNode.getAttribute("page-height").toInt()

                data.sectionStates.put(pageNumber, PageRange(
                    smartPageNumber = pageNumberString,
                    realWidth = width,
                    realHeight = height,
                    label = pageLabel
                ))
            }

            xml.getChild("sections").children.forEach { sectionNode ->
                val arts =
                    sectionNode.getChild("articles").children.map { articleNode ->
                        ArticleSummary(articleNode, issueInfo, date)
                    }

                val section = Section2(sectionNode.getAttribute("name"), arts as MutableList<ArticleSummary>)

                // return@forEach works as continue, so a section with no articles is built but
                // never added.
                if (arts.isEmpty()) {
                    return@forEach
                }

                data.sections.add(section)
            }

            return data
        }
        // Reached for Error responses, and also for a Success when catalogId or date is null.
        throw (response as Error).exception
    }
}
