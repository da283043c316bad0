/*
 * Builds an in-memory model of an issue's pages and articles, mostly inside the companion load.
 * load attaches android.sax listeners to an issue/page/article/link element tree and parses
 * layout.xml from the layout zip. It then fills each article's text from cached JSON or from the
 * zip, and filters the articles. It falls back to database page rows when no pages were produced,
 * then attaches stored expunges. The listeners receive this IssueLayout and shared parse-state
 * objects, so the page list they fill is what the later steps read. Article lists and title keys
 * are derived lazily from pages and cached.
 */
package app.reader2

import android.sax.RootElement
import android.util.Xml
import app.access.ErrorCallback
import app.di4.AppContainer
import app.factories.AppConfiguration
import app.download.ParserHandler
import app.dalnerio.PageEndListener
import app.dalnerio.PageStartListener
import app.dalnerio.ParseState
import app.library.MyLibraryItem
import app.database.tables.PageTable
import app.subscription.ElementStartListener
import app.tasks2.UiUpdateRunnable
import app.xml.ArticleAttributesListener
import app.xml.ArticleEndListener
import app.xml.ArticleIdListener
import app.xml.ParseState as ArticleParseState
import app.xml.ArticleSecondaryIdListener
import app.xml.AttributeListener
import app.xml.PageNumberListener
import app.xml.TextContentListener
import app.xml.TextEndListener
import app.xml.TextEndListener2
import app.xml.TextListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileMapper2
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeStore
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.newspaperview.JsonMapper
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import logging.Logger
import utils.FileUtils
import app.pagesets.IssueGroup

open class IssueLayout {
    val config: AppConfiguration = AppContainer.getInstance().appInfo
    private val cacheHelper = AppContainer.getInstance().searchService.get()
    /**
     * Only its size is read here. That size drives hasArticles and articleCount, and initArticles
     * uses it as the initial capacity of its lists.
     */
    @JvmField val articlesByUuid: MutableMap<String, Article> = HashMap()
    /**
     * Null until load parses the layout or reads the database. Page number n is stored at index n
     * - 1, as getPage and the expunge restore both assume.
     */
    var pages: ArrayList<Page>? = null
    private var rightToLeft = false
    /**
     * articles and articleLongKeys are built together by initArticles. articleLongKeys holds each
     * article's title text at the same index as the article.
     */
    private var articles: ArrayList<Article>? = null
    private var articleLongKeys: ArrayList<String>? = null
    open var pageSets: List<IssueGroup>? = null
    open var issue: MyLibraryItem? = null
        protected set
    /**
     * This constructor leaves issue null, so resolveIssue, loadPageSets and the !! reads in load
     * would throw until issue is set.
     */
    protected constructor()
    constructor(issue: MyLibraryItem) {
        this.issue = issue
    }

    /** The library item this layout was loaded for (set by load). */
    fun resolveIssue(): MyLibraryItem = issue!!
    open val hasArticles: Boolean
        get() = articlesByUuid.isNotEmpty()
    @get:Deprecated("")
    val isHasArticles: Boolean
        get() = hasArticles
    /** The name Java callers use (HighlightTooltipHelper, EmptyArticleProvider); same as hasArticles. */
    open fun hasArticlesCompat(): Boolean = hasArticles
    /**
     * Scans articlesList in page order and collects every article whose title text, headline or
     * key equals the key. A null or empty key returns an empty list without scanning.
     */
    fun findArticles(key: String?): LinkedList<Article> {
        val list = LinkedList<Article>()
        if (!key.isNullOrEmpty()) {
            for (a in articlesList) {
                if (key == a.getTitleText() || key == a.headline || key == a.key) {
                    list.add(a)
                }
            }
        }
        return list
    }
    /**
     * Uses the same three-way match as findArticles but returns only the first hit in page order.
     * It returns null for a null or empty key, or when nothing matches.
     */
    fun findArticle(key: String?): Article? {
        if (key.isNullOrEmpty()) {
            return null
        }
        for (a in articlesList) {
            if (a.getTitleText() == key || a.headline == key || key == a.key) {
                return a
            }
        }
        return null
    }
    open val articleCount: Int
        get() = articlesByUuid.size
    /**
     * The first access builds the article cache, so the returned list reflects pages as they stood
     * then.
     */
    open val articleKeys: ArrayList<String>
        get() {
            if (articleLongKeys == null) {
                initArticles()
            }
            return articleLongKeys!!
        }
    open val articlesList: List<Article>
        get() = initArticles()

    /**
     * The cache is built only once. If pages is null or empty on the first call, empty lists are
     * cached and later calls will not rebuild them even after pages are set. Regions are appended
     * page by page, and a null region entry throws on a!!.
     */
    open fun initArticles(): List<Article> {
        if (articles == null) {
            articles = ArrayList(articleCount)
            articleLongKeys = ArrayList(articleCount)
            val pages = pages
            if (pages != null) {
                for (page in pages) {
                    val regions = page.regions
                    if (regions != null) {
                        for (a in regions) {
                            articles!!.add(a)
                            articleLongKeys!!.add(a!!.getTitleText())
                        }
                    }
                }
            }
        }
        return articles!!
    }

    /**
     * articlePage is a start index into the key list, not a page number, and the window holds at
     * most 40 keys. For example, with 100 keys and start 80 the result is subList(80, 100), which
     * holds 20 keys. A start beyond the list size throws, and the result is a view backed by the
     * cached key list.
     */
    open fun getArticleKeyPage(articlePage: Int): List<String> {
        if (articleLongKeys == null) {
            initArticles()
        }
        val startIndex = articlePage
        val endIndex = articlePage + 40
        return articleLongKeys!!.subList(startIndex, if (endIndex > articleLongKeys!!.size) articleLongKeys!!.size else endIndex)
    }

    /**
     * Page numbers are 1-based: number 1 returns index 0. Zero, negative numbers and numbers above
     * the page count return null, while a null pages list throws.
     */
    fun getPage(number: Int): Page? {
        return if (number <= pages!!.size && number > 0) pages!!.get(number - 1) else null
    }

    open fun findPageSet(pageNumbers: Set<Int>): IssueGroup? {
        return pageSets?.firstOrNull { g -> g.matchesPages(pageNumbers) }
    }

    /**
     * A reversed copy is made only when the caller asks for it and the layout is right-to-left, so
     * pages [1, 2, 3] come back as [3, 2, 1]. In every other case the live pages list itself is
     * returned, so changes to it alter the layout.
     */
    fun getPages(isSortRightToLeft: Boolean): List<Page>? {
        val pages = pages
        if (pages != null && pages.isNotEmpty() && isSortRightToLeft && rightToLeft) {
            val tmp = ArrayList<Page>()
            for (i in pages.indices.reversed()) {
                tmp.add(pages[i])
            }
            return tmp
        }
        return this.pages
    }

    /**
     * Walks pages in stored order and keeps the first page of each run of one named section. For
     * sections A, A, B, A it yields pages 1, 3 and 4, because A counts again after B. It throws if
     * pages is null.
     */
    val sectionStarts: LinkedList<Page>
        get(){
            val list = LinkedList<Page>()
            var previousSection = ""
            for (p in getPages(false)!!) {
                val section = p.sectionName
                // Pages without a section are always listed; named sections only where they change
                if (section != null && section.isNotEmpty()) {
                    if (previousSection == section) {
                        continue
                    }
                    previousSection = section
                }
                // Prepending each page reverses the result for right-to-left layouts.
                if (rightToLeft) {
                    list.add(0, p)
                } else {
                    list.add(p)
                }
            }
            return list
        }

    open val isRightToLeft: Boolean
        get() = rightToLeft

    /**
     * issue must be set. The request path is built from the issue key, and the response goes
     * through JsonMapper and ProfileMapper2 to a ResultConsumer that receives this layout and the
     * callback. Errors go to ParserHandler, and nothing here waits for the result.
     */
    fun loadPageSets(onCompleted: UiUpdateRunnable?) = run {
        val service: Service =
            AppContainer.getInstance().pressReaderCore.getService(issue!!.getServiceName())
        val key = issue!!.getIssueKey()
        val url: String = "v1/issues/$key/pagesets"
        ApiRequest(service, url).getAsObject()
            .map(JsonMapper(1))
            .map(ProfileMapper2(2, service))
            .subscribe(ResultConsumer(0, this, onCompleted), ParserHandler(1))
    }

    /**
     * Throws when pages is null, because pages!!.size is read unconditionally.
     */
    override fun toString(): String {
        return "IssueLayout{" +
                "mPages=" + pages!!.size +
                ", mIsRightToLeft=" + rightToLeft +
                ", mArticlesUUIDMap=" + articlesByUuid.keys +
                ", mArticles=" + (if (articles != null) articles!!.size else "null") +
                ", mArticleLongKeys=" + articleLongKeys +
                ", mPageSets=" + (if (pageSets != null) pageSets!!.size else "null") +
                '}'
    }

    companion object {
        /**
         * The steps run in a fixed order: XML parse, article text load, length filter, caption
         * filter, database fallback, section relabelling, then expunges. Each step reads the pages
         * that the earlier steps left behind.
         */
        fun load(libraryItem: MyLibraryItem): IssueLayout? {
            val il = IssueLayout(libraryItem)
            il.rightToLeft = libraryItem.isLoaded()
            // The XML path runs only when the item's state flags have the bit with value 8 set and
            // isValidLayout is true. Otherwise pages come only from the database fallback below.
            if ((libraryItem.stateFlags.get() and 8) != 0 && libraryItem.isValidLayout()) {
                // Parse XML
                val issueElement = RootElement("issue")
                val pageElement = issueElement.getChild("page")
                // pageParseState is shared by PageStartListener, PageEndListener and
                // PageListSaver, and its lists start out null before the parse.
                val pageParseState = ParseState()
                pageParseState.pages = null
                pageParseState.items = null
                val pageItemElement = pageElement.getChild("link")
                val linkBuilder = Link2.LinkBuilder(pageItemElement)
                val mediaContentDir = File(libraryItem.getBaseDir(true), "media_content")
                // When the media_content directory exists, no MediaObjectBuilder is created and
                // the holder stays empty. The same flag is passed to PageEndListener and
                // PageListSaver.
                val contentModuleExist = mediaContentDir.exists()
                val mediaObjectBuilderHolder = ErrorCallback<MediaItem.MediaObjectBuilder>()
                if (!contentModuleExist) {
                    // A failure while building the media builder is logged and parsing goes on
                    // with an empty holder.
                    try {
                        mediaObjectBuilderHolder.value =
                            MediaItem.MediaObjectBuilder(libraryItem.getLayoutDir(), pageElement.getChild("mediaRegions").getChild("mediaRegion"))
                    } catch (e: Exception) {
                        Logger.log(e)
                    }
                }
                val articleElement = pageElement.getChild("article")
                // articleParseState is shared by the article start and end listeners, the text,
                // rect and cross-link listeners, and PageStartListener. This is how per-article
                // data reaches the end of each element.
                val articleParseState = ArticleParseState()
                articleParseState.articles = null
                // Each holder is created on its child element before parsing starts and is handed
                // to ArticleEndListener along with the image parser.
                val titleHolder = TextBlock.TextHolder(articleElement.getChild("title"))
                val subtitleHolder = TextBlock.TextHolder(articleElement.getChild("subtitle"))
                val copyrightHolder = TextBlock.TextHolder(articleElement.getChild("copyright"))
                val bylineHolder = TextBlock.TextHolder(articleElement.getChild("byline"))
                val subsectionHolder = TextBlock.TextHolder(articleElement.getChild("subsection"))
                val annotationHolder = TextBlock.TextHolder(articleElement.getChild("annotation"))
                val articleParserHolder = Article2.ArticleParser(articleElement.getChild("image"))
                // Each time <article> starts -> create new article
                articleElement.setStartElementListener(
                    ArticleAttributesListener(
                        articleParseState,
                        il,
                        articleParserHolder
                    )
                )
                articleElement.getChild("text")
                    .setStartElementListener(AttributeListener(0, articleParseState))
                articleElement.getChild("rect").setEndTextElementListener(
                    TextListener(
                        0,
                        articleParseState
                    )
                )
                articleElement.getChild("toCrossLinkArticle").also {
                    it.setStartElementListener(ArticleIdListener(articleParseState))
                    it.getChild("rect")
                        .setEndTextElementListener(TextEndListener(0, articleParseState))
                }
                articleElement.getChild("fromCrossLinkArticle").also {
                    it.setStartElementListener(
                        ArticleSecondaryIdListener(articleParseState)
                    )
                    it.getChild("rect")
                        .setEndTextElementListener(TextContentListener(0, articleParseState))
                }
                articleElement.getChild("toCrossLinkPage").also {
                    it.setStartElementListener(PageNumberListener(articleParseState))
                    it.getChild("rect")
                        .setEndTextElementListener(TextEndListener2(0, articleParseState))
                }
                articleElement.setEndElementListener(
                    ArticleEndListener(
                        articleParseState,
                        titleHolder,
                        subtitleHolder,
                        copyrightHolder,
                        bylineHolder,
                        subsectionHolder,
                        annotationHolder,
                        articleParserHolder,
                        il
                    )
                )
                // Build links from <link> elements
                val type = Ref.ObjectRef<String?>()
                type.element = ""
                val target = Ref.ObjectRef<String?>()
                target.element = ""
                // Collects the rect values of the current link only. LinkEndListener copies the
                // list and then clears it for the next link.
                val pageLinkRects = ArrayList<IntRect>()
                pageItemElement.setStartElementListener(
                    ElementStartListener(
                        1,
                        type,
                        target
                    )
                )
                pageItemElement.getChild("rect").setEndTextElementListener(
                    TextEndListener3(0, pageLinkRects)
                )
                pageItemElement.setEndElementListener(
                    LinkEndListener(
                        linkBuilder,
                        type,
                        target,
                        pageLinkRects
                    )
                )
                // Each time <page> starts -> create new page
                pageElement.setStartElementListener(
                    PageStartListener(
                        pageParseState,
                        il,
                        articleParseState
                    )
                )

                // Each time <page> ends -> finish parsing current page
                pageElement.setEndElementListener(PageEndListener(
                    pageParseState,
                    linkBuilder,
                    contentModuleExist,
                    mediaObjectBuilderHolder,
                    articleParseState
                ))
                issueElement.setStartElementListener(
                    IssueStartListener(
                        il
                    )
                )
                issueElement.setEndElementListener(PageListSaver(il, pageParseState, contentModuleExist, mediaContentDir))
                // Parse layout.xml from the layout archive
                var zipFile: ZipFile? = null
                var zis: InputStream? = null
                try {
                    zipFile = ZipFile(libraryItem.getLayoutDir())
                    val entry = zipFile.getEntry("layout.xml")
                    if (entry != null) {
                        zis = zipFile.getInputStream(entry)
                        // Xml.parse reads the entry as UTF-8 and drives the RootElement's content
                        // handler, which fires the listeners registered above.
                        Xml.parse(
                            InputStreamReader(zis, StandardCharsets.UTF_8),
                            issueElement.getContentHandler()
                        )
                    }
                } catch (e: Exception) {
                    Logger.log(e)
                } finally {
                    if (zis != null) {
                        try {
                            zis.close()
                        } catch (e: IOException) {
                            Logger.log(e)
                        }
                    }
                    if (zipFile != null) {
                        try {
                            zipFile.close()
                        } catch (e: IOException) {
                            Logger.log(e)
                        }
                    }
                }
                // Load article texts

                val appInfo: AppConfiguration = il.config
                val issue: MyLibraryItem = il.issue!!
                // Text loading and the length filter run only when pages were set during parsing.
                if (il.getPages(false) != null) {
                    var zipFile2: ZipFile? = null
                    try {
                        zipFile2 = ZipFile(issue.getLayoutDir())
                        // With cached JSON enabled, each article's JSON is looked up by
                        // getTitle(), and a miss falls back to reading the zip. Any throwable
                        // stops loading for all remaining articles, and it is logged before the
                        // zip is closed.
                        if (appInfo.features.isCachedJsonEnabled) {
                            val jsonMap = il.cacheHelper.loadJsonMap(issue)
                            for (p in il.getPages(false)!!) {
                                val regions = p.regions
                                if (regions != null && regions.isNotEmpty()) {
                                    for (a in regions) {
                                        val json = jsonMap[a!!.getTitle()]
                                        if (json != null) {
                                            a.loadFromJson(json)
                                        } else {
                                            a.loadFromZip(zipFile2)
                                        }
                                    }
                                }
                            }
                        } else {
                            for (p in il.getPages(false)!!) {
                                val regions = p.regions
                                if (regions != null && regions.isNotEmpty()) {
                                    for (a in regions) {
                                        a!!.loadFromZip(zipFile2)
                                    }
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        Logger.log(t)
                    } finally {
                        FileUtils.closeQuietly(zipFile2)
                    }

                    // Keep only articles whose text is longer than the configured limit
                    for (p in il.getPages(false)!!) {
                        val regions = p.regions
                        val articlesCopy = ArrayList<Article?>()
                        if (regions != null && regions.isNotEmpty()) {
                            for (a in regions) {
                                var textLength = 0
                                val lines: List<String> =
                                    a!!.getTextLines(true, true, false)
                                for (line in lines) {
                                    if (!line.isNullOrEmpty()) {
                                        textLength += line.length
                                    }
                                    if (textLength > appInfo.textLimits.maxLength) {
                                        articlesCopy.add(a)
                                        break
                                    }
                                }
                            }
                            // regions is replaced only when at least one article was dropped. The
                            // old list is emptied before the new one is assigned.
                            if (articlesCopy.size != regions.size) {
                                p.regions!!.clear()
                                p.regions = articlesCopy
                            }
                        }
                    }
                }

                // Remove captionless articles
                if (il.getPages(false) != null) {
                    // Runs on regions that have already been length-filtered, and keeps only
                    // articles whose getCaption(true) is non-null.
                    for (p in il.getPages(false)!!) {
                        val articles = p.regions
                        val articlesCopy = ArrayList<Article?>()
                        if (articles != null && articles.isNotEmpty()) {
                            for (a in articles) {
                                if (a!!.getCaption(true) != null) {
                                    articlesCopy.add(a)
                                }
                            }
                            if (articlesCopy.size != articles.size) {
                                p.regions!!.clear()
                                p.regions = articlesCopy
                            }
                        }
                    }
                }
            }

            // Load pages from the database if the layout gave none
            if (il.pages == null) {
                val pages: MutableList<Page?> = ArrayList()
                // A null cursor leaves an empty list, so pages becomes empty rather than null.
                // cursor.use closes the cursor after the rows are read.
                val cursor = PageTable.queryForItem(il.issue)
                if (cursor != null) {
                    cursor.use { cur ->
                        val pageNumberColIdx = cur.getColumnIndex("page_number")
                        val pageIdColIdx = cur.getColumnIndex("page_name")
                        val sectionLabelColIdx = cur.getColumnIndex("section_name")
                        val widthColIdx = cur.getColumnIndex("width")
                        val heightColIdx = cur.getColumnIndex("height")
                        val zoomScalesColIdx = cur.getColumnIndex("zoom_scales")
                        while (cur.moveToNext()) {
                            val page = Page()
                            page.issue = (il)
                            page.pageNumber = (cur.getInt(pageNumberColIdx))
                            page.pageLabel = (cur.getString(pageIdColIdx))
                            page.sectionName = (cur.getString(sectionLabelColIdx))
                            // Bounds are built as the text "0 0 width height". A 600 by 800 row
                            // gives "0 0 600 800".
                            page.bounds =
                                IntRect.parse(
                                    "0 0 " + cur.getInt(widthColIdx) +
                                            " " + cur.getInt(heightColIdx)
                                )
                            // zoom_scales is split on commas into integers, so "100,150,200" gives
                            // [100, 150, 200]. A non-numeric part throws NumberFormatException,
                            // and nothing here catches it.
                            val scalesString = cur.getString(zoomScalesColIdx)
                            val parts =
                                scalesString.split(",").toTypedArray()
                            val spread = IntArray(parts.size)
                            for (i in parts.indices) {
                                spread[i] = parts[i].toInt()
                            }
                            page.spreads = spread
                            pages.add(page)
                        }
                    }
                }
                il.pages = pages as ArrayList<Page>?
            }

            // With a single section, use the page labels as section names
            if (il.sectionStarts.size == 1 && il.getPages(false)!!.size > 1) {
                for (p in il.pages!!) {
                    p.sectionName = p.pageLabel
                }
            }

            // Restore expunges
            val expunges = ExpungeStore.load(il)
            if (expunges != null && expunges.isNotEmpty()) {
                for (e in expunges) {
                    val page = il.pages!![e.pageNumber - 1]
                    if (page.expunges == null) {
                        page.expunges = ArrayList()
                    }
                    page.expunges!!.add(e)
                }
            }
            return if (il.pages != null) il else null
        }
    }
}
