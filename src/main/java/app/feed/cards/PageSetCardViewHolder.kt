/*
 * Binds a card for a set of pages: page thumbnails, a masthead title or image, a page count and a
 * date. If the session store holds the issue with download info, the masthead URL is built from
 * that at once. Otherwise an Rx chain loads the page set, then the issue info, and binds from the
 * Newspaper JSON on the main thread, or binds without a title after an error. Pending requests
 * live in subscriptions, which bind() clears together with the loaded image, so a recycled holder
 * does not receive a late result for an older item.
 */
package app.feed.cards

import android.view.View
import android.widget.TextView
import app.actions2.SwitchConsumer
import app.actions2.ViewClickListener2
import app.talverex.ViewMode
import app.authorization.ConsumerAdapter
import app.catalog.ErrorAdapter
import app.di4.AppContainer
import app.glide.GlideAppModule as ImageLoading
import io.reactivex.internal.operators.single.SingleFlatMap as ChainedSingle
import app.pdf.ArticleImageLoader
import app.remote.PageSetRequests
import article.vote.PageSizer
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView
import feedui.HomeFeedCallbacks
import hub.items.ContentHubItem
import display.DisplayUtils
import device.DeviceUtils
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import json.JsonHelper
import logging.Logger
import comments.CommentTarget
import pages.PageItem
import app.events.EventBus as ServerConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.internal.observers.ConsumerSingleObserver
class PageSetCardViewHolder(view: View) : ParallaxSectionHolder<ContentHubItem>(view) {

    private val statusView: TextView = view.findViewById(R.id.status)

    private val pagesAmountView: TextView = view.findViewById(R.id.tv_pages_amount)

    private val dateView: TextView = view.findViewById(R.id.tv_date)

    private val pageSetView: PageSetView = view.findViewById(R.id.pages_frame)

    val contextMenuView: View = view.findViewById(R.id.image_contextMenu)

    var service: Service? = null

    /**
     * Holds the in-flight request of the current item so the next bind() can dispose it.
     */
    private val subscriptions = DisposableGroup()

    /**
     * Clearing the image and disposing pending requests here stops an earlier item's response from
     * drawing into this reused view.
     */
    override fun bind() {
        ImageLoading.clearView(pageSetView.context, pageSetView.singleImageView)
        subscriptions.clear()
    }

    override fun bind(service: Service, item: ContentHubItem, listener: HomeFeedCallbacks, imageLoader: ArticleImageLoader, articlePreviewLayoutManager: PageSizer, mode: ViewMode) {
        this.service = service
        val sessionStore = AppContainer.instance().sessionStore
        val pageSet = item.source
        val issue = sessionStore.findIssue(null, pageSet.issueId)
        // Only an issue with download info gives the local path; a missing issue or missing
        // download falls through to the network load.
        if (issue?.download != null) {
            val mastheadHeight = statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
            val isTablet = DeviceUtils.isTablet(statusView.context)
            var imageUrl: String? = null
            // Phones prefer the color masthead; tablets, or phones without a color id, use the
            // white one, and with neither the URL stays null.
            if (issue.download.colorImageId != null && !isTablet) {
                // URL form: baseUrl + id + "?encoding=png&height=" + px. For example, id
                // "abc" at 48 px gives ".../abc?encoding=png&height=48".
                imageUrl = (ServerConfig.updates().currentValue() as ServerConfig).baseUrl +
                        issue.download.colorImageId + "?encoding=png" + "&height=" + mastheadHeight
            } else if (issue.download.whiteImageId != null) {
                imageUrl = (ServerConfig.updates().currentValue() as ServerConfig).baseUrl +
                        issue.download.whiteImageId + "?encoding=png" + "&height=" + mastheadHeight
            }
            bindPageSet(pageSet, issue.title, imageUrl, issue.locked, listener, articlePreviewLayoutManager)
            return
        }
        // Issue is not in the local catalog: load the newspaper info to get its name and masthead
        val getPageSet = PageSetRequests.getPageSet(service, pageSet.pageSetId)
        val getIssueTitle = ErrorAdapter<JsonElement, Single<JsonElement>>(9, IssueInfoRequest(service))
        // The page set response goes into the second request and its result is delivered;
        // observeOn moves the callbacks onto the main thread because they touch views.
        val single = ChainedSingle(getPageSet, getIssueTitle)
            .observeOn(AndroidSchedulers.mainThread())
        // The first consumer handles success and reads the name, direction and mastheads from the
        // Newspaper object of the response.
        val observer = ConsumerSingleObserver(ConsumerAdapter(16) { json: JsonElement ->
                val newspaper = json.asJsonObject.get("Newspaper").asJsonObject
                val isRightToLeft = newspaper.get("IsRightToLeft").asBoolean
                val title = newspaper.get("Name").asString
                val mastheadHeight = statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
                val isTablet = DeviceUtils.isTablet(statusView.context)
                var imageUrl: String? = null
                // Tablets try the white masthead first and phones the color one, the same
                // preference as the local branch; each key is passed in both capitalizations.
                if (isTablet) {
                    val masthead = JsonHelper.getObject(newspaper, "Mastheads", "mastheads")
                    if (masthead != null) {
                        val colorImage = JsonHelper.getString(masthead, null, "ColorImageId", "colorImageId")
                        val whiteImage = JsonHelper.getString(masthead, null, "WhiteImageId", "whiteImageId")
                        when {
                            whiteImage != null -> imageUrl = (ServerConfig.updates().currentValue() as ServerConfig).baseUrl +
                                    whiteImage + "?encoding=png" + "&height=" + mastheadHeight
                            colorImage != null -> imageUrl = (ServerConfig.updates().currentValue() as ServerConfig).baseUrl +
                                    colorImage + "?encoding=png" + "&height=" + mastheadHeight
                        }
                    }
                } else {
                    val masthead = JsonHelper.getObject(newspaper, "Mastheads", "mastheads")
                    if (masthead != null) {
                        val colorImage = JsonHelper.getString(masthead, null, "ColorImageId", "colorImageId")
                        val whiteImage = JsonHelper.getString(masthead, null, "WhiteImageId", "whiteImageId")
                        when {
                            colorImage != null -> imageUrl = (ServerConfig.updates().currentValue() as ServerConfig).baseUrl +
                                    colorImage + "?encoding=png" + "&height=" + mastheadHeight
                            whiteImage != null -> imageUrl = (ServerConfig.updates().currentValue() as ServerConfig).baseUrl +
                                    whiteImage + "?encoding=png" + "&height=" + mastheadHeight
                        }
                    }
                }
                bindPageSet(pageSet, title, imageUrl, isRightToLeft, listener, articlePreviewLayoutManager)
            }, SwitchConsumer(22) { throwable: Any? ->
                Logger.instance.d(throwable as Throwable)
                bindPageSet(pageSet, null, null, false, listener, articlePreviewLayoutManager)
            })
        // Subscribing before adding lets bind() dispose this observer if the holder is reused
        // before the response arrives.
        single.subscribe(observer)
        subscriptions.add(observer)
    }

    /**
     * Fills every view from a page set; both the local path and the network path end here.
     */
    fun bindPageSet(pageSet: CommentTarget, title: String?, imageUrl: String?, isRightToLeft: Boolean, listener: HomeFeedCallbacks, previewLayoutManager: PageSizer?) {
        pageSetView.outerPaddingNeeded = false
        val pages = pageSet.pages
        pageSetView.setPages(pages, pageSet.pageHeight, isRightToLeft, false, listener, previewLayoutManager)
        ArticleViewHelper.setTextAndLoadImage(statusView, title, imageUrl)
        // Uses the singular string only for exactly one page; zero or several pages take the
        // plural form, which receives the count.
        pagesAmountView.text = String.format(
            pagesAmountView.context.getString(
                when (pages.size) {
                    1 -> R.string.article_flow_bookmarks_page_set_page_amount
                    else -> R.string.article_flow_bookmarks_page_set_pages_amount
                }
            ), pages.size
        )
        // Several pages get a stacked background with 2 dp of right and bottom padding so it shows
        // behind the pages; a single page gets no padding and a transparent background.
        val background = when {
            pages.size > 1 -> {
                pageSetView.setPadding(0, 0, DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2))
                R.drawable.bookmarks_multiple_page_set_background
            }
            else -> {
                pageSetView.setPadding(0, 0, 0, 0)
                android.R.color.transparent
            }
        }
        pageSetView.setBackgroundResource(background)
        // The date is the first page's title, so the page set needs at least one page.
        dateView.text = (pages[0] as PageItem).title
        itemView.setOnClickListener(ViewClickListener2(4, pageSet, listener))
        // The context menu gets its own listener holding the page set and this holder; the name
        // shadows the callbacks parameter from here on.
        val listener = PageSetClickListener(listener, pageSet, this)
        contextMenuView.setOnClickListener(listener)
    }

    companion object {
        const val TYPE = 0
    }

}
