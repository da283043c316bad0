/*
 * Paged RecyclerView adapter for a home feed: it pulls pages of HubEntry from an ArticleSource,
 * turns them into HomeFeedItem rows and keeps them in the items list behind every position lookup.
 * fetchPage runs the source through an RxJava chain on the io scheduler and delivers rows on the
 * main thread, keeping the observer in disposables until detach. updateItems chooses how entries
 * become rows from feedType and the locale's smart-layout setting, and applyLayoutSpacing settles
 * spans and widths. Binding near the end of the list requests the next page while a progress row
 * sits at the bottom.
 */
package app.feed2

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import hub.items.ArticleItem
import hub.items.ContentHubItem
import hub.items.GroupHubItem
import hub.items.SectionHolder as HomefeedSectionContinue
import hub.items.HubEntry
import app.reader2.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.FeedItemFunction
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.reader.trial.ResultHandler as PageConsumer
import errorhandlers.ErrorConsumer
import app.feed.holder.FeedViewHolderFactory
import feedbase.HomeFeedBaseAdapter
import feeditem.ArticleFeedItem
import feeditems.ContentFeedItem
import feeditem.EmptyFeedItem
import feeditems.GroupFeedItem
import feeditem.HeaderFeedItem
import feeditem.HomeFeedItem
import feeditem.LoadingFeedItem
import app.feed.cards.ParallaxSectionHolder
import app.feed.cards.ShowMoreViewHolder
import app.pdf.ArticleImageLoader
import app.layout.ArticleLayout
import app.listing.ItemFilter as LayoutBlock
import feedui.HomeFeedCallbacks
import logging.Logger as ErrorLog
import app.articlecomments.CollectionJsonMapper as FeedEntryMapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.talverex.ViewMode
import app.remote.ResultMapper2
import article.vote.PageSizer
import app.homefeed.ArticleSource
import sources.CompactFeedSource
import app.homefeed.CategoryFeedSource as HomeSectionSource
import sources.NamedArticleSource
import app.actions.CallbackRunnable
import util.LocaleProvider
import java.util.ArrayList
import java.util.LinkedList

/**
 * Main constructor; smart set to true starts the first page load from init, and helper builds the
 * view holder for each view type.
 */
open class HomeFeedAdapter(
                                                  val source: ArticleSource,
                                                  var helper: FeedViewHolderFactory,
                                                  val callbacks: HomeFeedCallbacks,
                                                  val imageLoader: ArticleImageLoader,
                                                  val pageSizer: PageSizer,
                                                  val feedType: ViewMode,
                                                  smart: Boolean,
                                                  var onRefresh: Runnable?,
                                                  val onFinished: Runnable?) : HomeFeedBaseAdapter() {
    /**
     * Prefetch distance: with 20, binding any of the last 19 rows requests the next page.
     */
    val loadThreshold = 20
    /**
     * Article entries the smart layout could not place; they go in front of the next page's
     * entries and are cleared on a full refresh.
     */
    val cachedItems = ArrayList<HubEntry>()
    /**
     * Rows shown by the adapter; positions, stable ids and view types all come from this list.
     */
    val items = LinkedList<HomeFeedItem>()
    /**
     * Holds the page subscriptions so they can be dropped when the adapter detaches.
     */
    val disposables = CompositeDisposable()
    val dimensions = PublishSubject.create<Pair<Int, Int>>()
    val placeholder: HubEntry? = null
    /**
     * Lays out article runs into rows; built in init with the orientation current at construction.
     */
    var sectionBuilder: ArticleLayout

    /**
     * Convenience constructor with a new FeedViewHolderFactory, loading started at once and no
     * onFinished callback.
     */
    constructor(
            source: ArticleSource,
            callbacks: HomeFeedCallbacks,
            imageLoader: ArticleImageLoader,
            pageSizer: PageSizer,
            feedType: ViewMode,
            onRefresh: Runnable?) : this(source, FeedViewHolderFactory(), callbacks, imageLoader, pageSizer, feedType, true, onRefresh, null)

    init {
        val context: Context = AppContainer.instance().appContext
        sectionBuilder = ArticleLayout(
                context,
                LocaleProvider.get(context),
                context.resources.configuration.orientation)
        // Stable ids let RecyclerView match rows across changes; getItemId takes them from each
        // row's id.
        setHasStableIds(true)

        if (smart) {
            load()
        }
    }

    /**
     * Keeps exactly one progress row at the end: an existing loading footer is dropped first, an
     * empty list gets an EmptyFeedItem and a non-empty one a LoadingFeedItem.
     */
    fun showProgress() {
        if (hasLoadingFooter()) removeLoadingFooter()
        if (items.isEmpty())
            items.add(EmptyFeedItem(null))
        else
            items.add(LoadingFeedItem(null))

        // CallbackRunnable(7, this) runs inline; any exception from it is reported and not
        // rethrown.
        try {
            CallbackRunnable(7, this).run()
        } catch (e: Exception) {
            ErrorLog.report(e)
        }
    }

    /**
     * Removes a trailing loading footer, then conditionally appends a HeaderFeedItem and notifies
     * only that insertion.
     */
    fun appendFooter() {
        if (hasLoadingFooter()) removeLoadingFooter()
        if (loadThreshold < 0 && !source.isLoaded()) {
            items.add(HeaderFeedItem(null))
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Converts one page of entries into rows. SmartFlow, and Bookmarks without smart layout, wrap
     * each entry as a plain row; Bookmarks with smart layout get full-width article rows; other
     * feeds use the block layout when smart layout is on and the feed is not Search, otherwise one
     * article row per entry tagged with a feed title. title and tags are read only on that last
     * path.
     */
    fun updateItems(title: String?, entries: List<HubEntry>, tags: ArrayList<*>?): ArrayList<HomeFeedItem> {
        if (feedType != ViewMode.SmartFlow) {
            if (feedType != ViewMode.Bookmarks || LocaleProvider.useSmartLayout()) {
                if (feedType == ViewMode.Bookmarks) {
                    // Bookmarks: type 2 ArticleItems get a best-fit size if none is set and span
                    // both columns; other type 2 entries fall to a plain row, and ContentHubItems
                    // of any other type become content rows.
                    val result = ArrayList<HomeFeedItem>(entries.size)
                    for (entry in entries) {
                        if (entry.type == 2) {
                            if (entry is ArticleItem) {
                                val article = entry.article
                                if (article.article2 == null) {
                                    article.article2 = pageSizer.selectBestFit(article)
                                }
                                val item = ArticleFeedItem(entry)
                                item.setSpan(2)
                                result.add(item)
                                continue
                            }
                        } else if (entry is ContentHubItem) {
                            result.add(ContentFeedItem(entry))
                            continue
                        }
                        result.add(HomeFeedItem(entry))
                    }
                    return result
                }
                val smartLayout = LocaleProvider.useSmartLayout() && feedType != ViewMode.Search
                if (smartLayout) {
                    // Counts as the first page while at most one row exists, such as only the
                    // progress row added by showProgress.
                    val firstPage = items.size <= 1
                    var hasType6 = false
                    // Any type 6 entry in this page switches the layout to compact mode, as does a
                    // CompactFeedSource.
                    for (entry in entries) {
                        if (entry.type == 6) {
                            hasType6 = true
                        }
                    }
                    // block types configured for the home feed section in the current orientation
                    val sectionLayout: List<Int>?
                    if (source is HomeSectionSource && firstPage) {
                        // Used only on the first page of a section source; an orientation with no
                        // mapping yields an empty list, which turns the configured-block step
                        // below into a no-op.
                        val section: HomeFeedSection = (source as HomeSectionSource).section
                        val orientation: Int = AppContainer.instance().appContext.resources.configuration.orientation
                        sectionLayout = section.mapping[orientation] ?: ArrayList()
                    } else {
                        sectionLayout = null
                    }
                    // Entries the layout leaves unplaced collect here and are cached for the next
                    // call.
                    val leftover = ArrayList<HubEntry>()
                    val pending = ArrayList<HubEntry>()
                    // Leftovers from the previous page go first so they are laid out ahead of the
                    // new entries.
                    pending.addAll(cachedItems)
                    pending.addAll(entries)
                    cachedItems.clear()
                    val compact = hasType6 || source is CompactFeedSource
                    val layout = sectionBuilder
                    val result = ArrayList<HomeFeedItem>()
                    var index = 0
                    // Walks pending: non-article entries become plain rows (type 9 ones are
                    // dropped), and each run of article entries is laid out as a whole.
                    while (index < pending.size) {
                        val type = pending[index].type
                        if (type != 2) {
                            if (type != 9) {
                                result.add(HomeFeedItem(pending[index]))
                            }
                            index++
                            continue
                        }
                        // a run of article entries (type 2, with type 9 entries in between)
                        var end = index
                        while (end < pending.size && (pending[end].type == 2 || pending[end].type == 9)) {
                            end++
                        }
                        // A SectionHolder right after the run is passed to layoutPage together
                        // with the run.
                        val sectionContinue: HomefeedSectionContinue?
                        if (pending.size > end && pending[end] is HomefeedSectionContinue) {
                            sectionContinue = pending[end] as HomefeedSectionContinue
                        } else {
                            sectionContinue = null
                        }
                        // Configured blocks: each layout type from the section mapping is looked
                        // up among the primary rules of the main type's rows, and while a found
                        // block accepts the remaining entries it takes up to block.order of them
                        // into one group row.
                        if (sectionLayout != null && !sectionLayout.isEmpty()) {
                            // A copy of all of pending, so consumed counts entries popped from the
                            // front of pending.
                            val remaining = LinkedList(pending)
                            val total = remaining.size
                            val groups = ArrayList<HomeFeedItem>()
                            val iterator = sectionLayout.iterator()
                            var consumed = 0
                            while (true) {
                                if (iterator.hasNext()) {
                                    val layoutType = iterator.next()
                                    val groupItems = ArrayList<ArticleItem>()
                                    val rows = layout.layoutsByType[layout.mainType]
                                    var block: LayoutBlock? = null
                                    if (rows != null) {
                                        for (row in rows) {
                                            block = row.primaryRules.firstOrNull { it.type == layoutType }
                                            if (block != null) break
                                        }
                                    }
                                    if (block != null && block.matches(remaining)) {
                                        while (groupItems.size < block.order && !remaining.isEmpty()) {
                                            val article = remaining.pop() as ArticleItem?
                                            if (article != null) {
                                                groupItems.add(article)
                                                consumed++
                                            }
                                        }
                                        groups.add(GroupFeedItem(GroupHubItem(layoutType, groupItems)))
                                        continue
                                    }
                                    // The first layout type without an accepting block ends this
                                    // part: groups built so far are emitted, everything left goes
                                    // to layoutPage with the main type, and consumed becomes the
                                    // total so the run branch below is skipped.
                                    result.addAll(groups)
                                    val skipped = ArrayList<HubEntry>()
                                    layout.layoutPage(result, layout.mainType, remaining, skipped, null, false)
                                    consumed = total
                                } else {
                                    result.addAll(groups)
                                }
                                // Example: blocks taking 4 and then 3 entries followed by a
                                // failing type give consumed = total and index passes end; if
                                // every type matches, consumed is 7 and index advances by 7.
                                index += consumed
                                break
                            }
                        }
                        // What is left of the run, its type 2 entries only, is laid out in two
                        // passes with layout types 1 and 2, sharing the leftover list.
                        if (index < end) {
                            val articles = ArrayList<HubEntry>()
                            for (entry in pending.subList(index, end)) {
                                if (entry.type == 2) {
                                    articles.add(entry)
                                }
                            }
                            layout.layoutPage(result, 1, articles, leftover, sectionContinue, compact)
                            layout.layoutPage(result, 2, articles, leftover, sectionContinue, compact)
                            index = end
                        }
                    }
                    // Kept for the next page; refresh(false) clears them.
                    cachedItems.addAll(leftover)
                    return result
                }
                // Plain list layout: each type 2 ArticleItem gets a best-fit size when missing and
                // a feed title, taken from the NamedArticleSource filter when there is one,
                // otherwise from title along with tags.
                val result = ArrayList<HomeFeedItem>(entries.size)
                for (entry in entries) {
                    if (entry.type == 2 && entry is ArticleItem) {
                        val article = entry.article
                        if (article.article2 == null) {
                            article.article2 = pageSizer.selectBestFit(article)
                        }
                        if (source is NamedArticleSource) {
                            article.feedTitle = (source as NamedArticleSource).filter.title
                        } else {
                            article.feedTitle = title
                            article.feedTags = tags
                        }
                        result.add(ArticleFeedItem(entry))
                        continue
                    }
                    result.add(HomeFeedItem(entry))
                }
                return result
            }
        }
        // SmartFlow, and Bookmarks without smart layout, keep every entry as a plain row in the
        // same order.
        val result = ArrayList<HomeFeedItem>(entries.size)
        for (entry in entries) {
            result.add(HomeFeedItem(entry))
        }
        return result
    }

    /**
     * Finds the first row whose article id, or content id for a ContentHubItem, equals id, removes
     * it from the source by article key or content id, then removes and notifies the row; no match
     * leaves everything as is.
     */
    fun removeItem(id: String) {
        val iterator = items.iterator()
        var found: HomeFeedItem?
        while (true) {
            if (!iterator.hasNext()) {
                found = null
                break
            }
            found = iterator.next()
            val entry = found.entry
            if (entry is ArticleItem) {
                val article = entry.article
                if (article.getId() == id) {
                    source.removeArticle(article.getKey())
                    break
                }
            }
            val other = found.entry
            if (other !is ContentHubItem) {
                continue
            }
            val contentId = other.source.id
            if (contentId == id) {
                source.removeArticle(contentId)
                break
            }
        }
        if (found != null) {
            // Index taken before removal, so the notified position is the one the row held.
            val index = items.indexOf(found)
            items.remove(found)
            notifyItemRemoved(index)
        }
    }

    /**
     * Returns the article at a position, taking the first member of a group row; out-of-range
     * positions and other row kinds give null.
     */
    fun getArticleAt(position: Int): Article? {
        if ((position >= 0) && (position < items.size)) {
            val mbr = items[position].entry
            if (mbr is ArticleItem) return mbr.article
            if (mbr is GroupHubItem) return mbr.items[0].article
        }
        return null
    }

    final override fun getItemCount(): Int {
        return items.size
    }

    final override fun getItemId(position: Int): Long {
        return items[position].id
    }

    final override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Position of the row holding the article, matched by key, including inside group rows; null
     * and no match both return 0, the same as a match at the top.
     */
    fun getPosition(article: Article?): Int {
        if (article == null) return 0
        var i = 0
        while (true) {
            if (i >= items.size) return 0
            val entry = items[i].entry
            if (entry is ArticleItem) {
                if (article.getKey() == entry.article.getKey()) return i
            } else if (entry is GroupHubItem) {
                for (item in entry.items) {
                    if (article.getKey() == item.article.getKey()) return i
                }
            }
            i++
        }
    }

    fun getItem(position: Int): HomeFeedItem {
        return items[position]
    }

    /**
     * True only when the last row is a LoadingFeedItem.
     */
    fun hasLoadingFooter(): Boolean {
        return if (items.isNotEmpty() && items[items.size - 1] is LoadingFeedItem) true else false
    }

    /**
     * Wraps a list as a one-item Observable; open so subclasses can supply another stream.
     */
    open fun toObservable(list: List<HubEntry>): Observable<List<HubEntry>> {
        return Observable.just(list)
    }

    /**
     * Requests the next page in normal mode, setting the loading flag and showing a progress row.
     */
    @Synchronized
    open fun load() {
        fetchPage(false, false)
    }

    /**
     * Starts a page fetch. Without sync it runs only if no fetch is in flight and the source is
     * not fully loaded; sync forces it. reload leaves the loading flag and progress row untouched,
     * and sync skips the progress row. Synchronized so two calls cannot both pass the check before
     * loading is set.
     */
    @Synchronized
    fun fetchPage(sync: Boolean, reload: Boolean) {
        if (!loading && !source.isLoaded() || sync) {
            if (!reload) {
                loading = true
                if (!sync) showProgress()
            }
            // Items are produced and mapped on the io scheduler; rows are delivered on the main
            // thread, where adapter changes must happen.
            val scheduler = Schedulers.io()
            @Suppress("UNCHECKED_CAST")
            val mapped = (source.observeItems() as Observable<List<HubEntry>>).observeOn(scheduler)
                .flatMap(FeedEntryMapper(1, this) as io.reactivex.functions.Function<List<HubEntry>, Observable<List<HubEntry>>>).observeOn(scheduler)
            @Suppress("UNCHECKED_CAST")
            val withResults = mapped.map(ResultMapper2(2, this) as io.reactivex.functions.Function<List<HubEntry>, List<HomeFeedItem>>)
            val observable = withResults.map(FeedItemFunction(6, this)).observeOn(AndroidSchedulers.mainThread())
            // PageConsumer receives the rows with the reload flag and ErrorConsumer any error;
            // completion and subscription need no action.
            val observer = LambdaObserver<List<HomeFeedItem>>(PageConsumer(reload, 1, this), ErrorConsumer(5, this), Functions.EMPTY_ACTION, Functions.emptyConsumer())
            observable.subscribe(observer)
            disposables.add(observer)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParallaxSectionHolder<*> {
        return helper.createViewHolder(parent, viewType)
    }

    /**
     * freeze false clears the rows, the leftover cache and the source and redraws an empty list
     * before fetching; freeze true resets only the source, keeps the current rows on screen and
     * fetches as a reload with no progress row. The fetch still needs the loading flag clear.
     */
    fun refresh(freeze: Boolean) {
        if (!freeze) {
            this.items.clear()
            cachedItems.clear()
            source.items.clear()
            source.articles.clear()
            source.resetLoaded()
            notifyDataSetChanged()
        } else {
            source.items.clear()
            source.articles.clear()
            source.resetLoaded()
        }
        fetchPage(false, freeze)
    }

    /**
     * Binds a row only when both the source service and the entry exist.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val h = holder as ParallaxSectionHolder<HubEntry>
        val service: Service? = source.service
        val entry: HubEntry? = this.items[position].entry
        if (service != null && entry != null) {
            h.bind(service, entry, callbacks, imageLoader, pageSizer, this.feedType)
            val size: Int = this.items.size
            // Example: with 100 rows, binding position 81 gives 19 < 20 and queues load. It is
            // posted to the item view so the list is not changed during the bind pass, which
            // RecyclerView does not allow.
            if (size - position < loadThreshold && !loading) {
                h.itemView.post {
                    this.load()
                }
            }
        }

        // Show-more rows call onRefresh on click; the listener is set on every bind because
        // holders are recycled.
        if (h is ShowMoreViewHolder) {
            val button: View? = h.showMoreButton
            button?.setOnClickListener { this.onRefresh?.run() }
        }
    }

    /**
     * Pending subscriptions are disposed, so no page arrives after detach.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Recycled holders come back with the parallax view hidden and placeholderHeight reset to -1.
     */
    final override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val h = holder as ParallaxSectionHolder<*>
        super.onViewDetachedFromWindow(h)
        val parallaxView: View? = h.parallaxView
        parallaxView?.visibility = View.GONE
        h.placeholderHeight = -1
    }

    /**
     * Removes the last row whatever it is, so callers check hasLoadingFooter first; on an empty
     * list removeAt throws. A notify failure is reported, and a single remaining row triggers a
     * full redraw.
     */
    fun removeLoadingFooter() {
        val position: Int = items.size - 1
        items.removeAt(position)
        try {
            notifyItemRemoved(position)
        } catch (e: Exception) {
            ErrorLog.report(e)
        }
        if (items.size == 1) notifyDataSetChanged()
    }

    /**
     * Removes the footer only while a page is still marked loading.
     */
    fun dismissLoadingFooterIfShown() {
        if (loading && hasLoadingFooter()) removeLoadingFooter()
    }

    /**
     * Settles spans and widths for all feeds except SmartFlow and Bookmarks; the list is changed
     * in place and returned.
     */
    open fun applyLayoutSpacing(items: List<HomeFeedItem>): List<HomeFeedItem> {
        if (feedType != ViewMode.SmartFlow && feedType != ViewMode.Bookmarks) {
            // single-span items are paired two per row; one left without a partner is widened
            var paired = 0
            for (i in items.indices) {
                var upper: HomeFeedItem? = null
                if (i > 0) upper = items[i - 1]
                val item = items[i]
                // An article row directly under a row of type 10 or 12 is widened to two columns
                // with style 101.
                if (item is ArticleFeedItem && upper != null && (upper.type == 10 || upper.type == 12)) {
                    item.setSpan(2)
                    item.style = 101
                }
                // paired flips for each single-span row that gets a partner and resets on a wide
                // row. Example spans 1,1,1,2: rows 0 and 1 pair up, row 2 has no partner before
                // the wide row and becomes 2, giving 1,1,2,2.
                if (item.span != 1) {
                    paired = 0
                } else if (i == items.size - 1) {
                    if (paired == 0) {
                        item.setSpan(2)
                    }
                } else if (item.span == 1) {
                    if (items[i + 1].span == 2 && paired == 0) {
                        item.setSpan(2)
                    } else {
                        paired = paired xor 1
                    }
                }
            }
            // Second pass: neighbouring single-span article rows are marked left and right and
            // skipped together; a wide article row gets the full page width.
            var i = 0
            while (i < items.size) {
                val item = items[i]
                if (item is ArticleFeedItem) {
                    val span = item.span
                    val entry = item.entry
                    if (span == 1 && i < items.size - 1) {
                        val next = i + 1
                        if (items[next].span == 1) {
                            val left = entry as ArticleItem
                            val right = items[next].entry as ArticleItem
                            left.isLeft = true
                            right.isLeft = false
                            val leftArticle = left.article
                            if (leftArticle.getThumbnail() != null) {
                                val rightArticle = right.article
                                if (rightArticle.getThumbnail() != null) {
                                    val leftUrl = leftArticle.getThumbnail().text
                                    val rightUrl = rightArticle.getThumbnail().text
                                    // Only when both have thumbnails: each half gets pageWidth /
                                    // 2, e.g. 540 for 1080, and spanCount 1.
                                    val width = pageSizer.pageWidth
                                    left.width = width / 2
                                    right.width = width / 2
                                    left.spanCount = 1
                                    right.spanCount = 1
                                }
                            }
                            i = next + 1
                            continue
                        }
                    }
                    if (item.span == 2) {
                        (entry as ArticleItem).width = pageSizer.pageWidth
                    }
                }
                i++
            }
        }
        return items
    }
}
