/*
 * Builds a display summary of an article from one of two sources: a loaded Article or an XML node
 * of attributes. The Article constructor works out bounds from the article's regions and builds an
 * audio URL from a key. If the article has no picture of its own, it picks one from its links, and
 * it keeps the Article itself. The XML constructor copies attributes directly, parses the numeric
 * ones and leaves article null. Both constructors fill the masthead image URLs at a height of 24
 * dp when the issue allows it.
 */
package app.model2

import android.annotation.SuppressLint
import android.graphics.Rect
import catalog.ImageMetadata
import app.reader2.Article
import app.reader2.IntRect
import app.reader2.Article2 as Link
import app.text.ContentTranslator
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import display.dpToPx
import logging.Logger
import xml.XmlNode
import java.util.Date
import java.util.LinkedList

class ArticleSummary {
    val articleId: String
    val articleIdLong: String
    val articleKey: String
    val title: String
    val pageNumber: Int
    val regionId: String
    val pictureUrl: String
    val bounds: IntRect
    val pictureSize: Rect?
    val translation: String
    val imageUrl: String
    val thumbnailUrl: String
    var sectionName: String? = null
    val date: Date?

    var whiteImageUrl: String? = null
    var colorImageUrl: String? = null

    val article: Article?

    @SuppressLint("CheckResult")
    constructor(article: Article, key: String?) {
        // articleId prefers aid and falls back to articleId, while articleIdLong and articleKey
        // always take articleId.
        articleId = article.aid ?: article.articleId
        articleIdLong = article.articleId
        articleKey = article.articleId

        val caption = article.getCaption(true)
        title = caption?.text ?: ""

        // Bounds are the union of the article and caption regions, e.g. (0,0,100,50) with
        // (0,40,100,120) gives IntRect(0,0,100,120). If either is missing, the other is used
        // alone.
        // In this version the caption is a text block that carries no regions, so the bounds are
        // the union of the article's own regions.
        var captionRect = Article.unionRect(article.bounds)
        // IntRect here holds left, top, width and height, not right and bottom. With no regions,
        // bounds is all zeros and pictureSize is null.
        bounds = captionRect?.let { IntRect(it.left, it.top, it.width(), it.height()) } ?: IntRect(0, 0, 0, 0)
        pictureSize = captionRect?.let { Rect(0, 0, it.width(), it.height()) }

        // audio
        translation = key?.let {
            try {
                ContentTranslator.buildAudioUrl(it, articleId, article.language, article.originalLanguage)
            } catch (e: Exception) {
                Logger.d(e)
                null
            }
        } ?: ""

        // With no direct picture, the widest link is chosen from linked links first, then all
        // links. A link is skipped if it has no bounds, has a zero side, or has a long-to-short
        // side ratio above 7. For example, 700x80 gives 8.75 and is skipped, while 300x200 gives
        // 1.5 and is kept.
        var picture = article.article2
        if (picture == null) {
            val candidates = LinkedList<Link>()
            article.linked?.let {
                candidates.addAll(it)
            }
            candidates.addAll(article.allLinks as List<Link>)

            var res : Link? = null
            var maxWidth = 0
            for (link in candidates) {
                val rect = link.bounds ?: continue
                val maxd = maxOf(rect.height, rect.width)
                val mind = minOf(rect.height, rect.width);
                val ratio = if (maxd == 0 || mind == 0) 0f else (maxd * 1.0f / mind);
                if (ratio == 0f || ratio > 7) continue
                val width = rect.width
                // The comparison is strict, so on equal widths the earlier candidate wins, and
                // linked links come first.
                if (maxWidth < width) {
                    maxWidth = width
                    res = link
                }
            }

            picture = res
        }

        // If no candidate qualifies, the picture URL is empty.
        pictureUrl = picture?.url ?: ""
        pageNumber = article.page?.pageNumber ?: 0
        regionId = article.headline
        this.article = article

        imageUrl = article.issue?.imageUrl ?: ""
        thumbnailUrl = article.issue?.previewUrl ?: ""

        sectionName = article.feedSection?.name
        whiteImageUrl = article.issue?.getPreviewUrlForHeight(24.dpToPx())
        colorImageUrl = article.issue?.getImageUrlForHeight(24.dpToPx())
        val issue = article.issue
        // The date comes from the issue when there is one; otherwise it is the article's issueDate
        // creation time, which may be null.
        date = if (issue != null) issue.date else article.issueDate?.created
    }

    /**
     * Every attribute read through Integer.parseInt must hold a decimal integer; a missing or
     * non-numeric value throws NumberFormatException and construction fails.
     */
    constructor(reader: XmlNode, issue: CatalogIssue?, date: Date?) {
        articleId = reader.getAttribute("article-id")
        articleIdLong = reader.getAttribute("article-id-long")
        articleKey = reader.getAttribute("article-key")
        title = reader.getAttribute("title")
        val x = reader.getAttribute("article-x")
        val y = reader.getAttribute("article-y")
        val w = reader.getAttribute("article-width")
        val h = reader.getAttribute("article-height")
        bounds = IntRect().apply {
            this.left = IntRect.parseCoordinate(x)
            this.top = IntRect.parseCoordinate(y)
            this.width = IntRect.parseCoordinate(w)
            this.height = IntRect.parseCoordinate(h)
        }

        translation = reader.getAttribute("article-audio-url")
        pictureUrl = reader.getAttribute("picture-url") ?: ""
        // pictureSize is set only when both picture-width and picture-height are present.
        pictureSize = if (reader.getAttribute("picture-width") != null && reader.getAttribute("picture-height") != null) {
            val width = Integer.parseInt(reader.getAttribute("picture-width"))
            val height = Integer.parseInt(reader.getAttribute("picture-height"))
            Rect(0, 0, width, height)
        } else null

        val votes = Integer.parseInt(reader.getAttribute("user-vote"))
        val likes = Integer.parseInt(reader.getAttribute("like-it-votes"))
        val dislikes = Integer.parseInt(reader.getAttribute("hate-it-votes"))

        pageNumber = Integer.parseInt(reader.getAttribute("page-number"))
        // regionId takes the same attribute as articleIdLong.
        regionId = reader.getAttribute("article-id-long")

        // Unlike the Article constructor, both URLs here come from the issue's previewUrl.
        imageUrl = issue?.previewUrl ?: ""
        thumbnailUrl = issue?.previewUrl ?: ""

        // Without an issue or a masthead, whiteImageUrl and colorImageUrl stay null.
        issue?.masthead?.let {
            this.whiteImageUrl = ImageMetadata.Factory.urlBuilder(24.dpToPx(), it.whiteImageId).build() as String?
            this.colorImageUrl = ImageMetadata.Factory.urlBuilder(24.dpToPx(), it.colorImageId).build() as String?
        }

        this.date = date
        article = null
    }
}
