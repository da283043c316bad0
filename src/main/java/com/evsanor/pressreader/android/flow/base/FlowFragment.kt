/*
 * Base fragment for an article flow screen. It inflates one shared layout, binds a toolbar, a
 * search field, an optional bottom bar and a two-column grid list fed by a HomeFeedAdapter, and
 * exposes many aliases to those views for subclasses. Subclasses must assign `adapter` before the
 * list lays out, since the span lookup and the scroll listener read it. Control runs from
 * onAttach, which creates the reading-map tracker, through onViewCreated, which binds views and
 * listeners, to an idle-scroll listener. That listener builds an ArticleViewEvent for the visible
 * article cards, hands it to the tracker, and syncs the selected article or posts a feed token,
 * depending on the view mode.
 */
package com.evsanor.pressreader.android.flow.base

import app.homefeed.HomeFeedRepository as HomeFeedDataProvider
import app.analytics.ArticleViewEvent
import app.analytics.ViewAnalyticsLog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account3.ViewClickDispatcher
import app.di4.AppContainer
import hub.items.ArticleItem as ArticleCardView
import hub.items.GroupHubItem
import hub.items.HubEntry
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import app.factories.AppConfiguration
import app.layout.decor.PaddingItemDecoration
import app.dialogs2.TranslationBottomSheetDialog
import bus.EventBus
import app.feed2.HomeFeedAdapter
import java.lang.Runnable as RefreshAction
import feedevents.FeedTokenEvent
import article.vote.TextSizes
import article.vote.VoteScrollListener
import flow.ArticlePreviewViewModel
import app.ui4.BaseFragment
import app.resources.TranslationLanguages as Translations
import feedui.HasDataSource
import feedui.HomeFeedCallbacks
import logging.Logger
import menu.MenuItem2 as ActionItem
import menu.MenuAdapter
import app.reader2.Article
import app.library.MyLibraryItem
import app.access.NetworkUtils
import app.ui2.MenuPopup
import app.flow2.PreviewFragment
import app.talverex.TranslationCallbacks
import app.talverex.ViewMode
import evlenix.EvleNixTracker as ReadingMapHelper
import app.remote.HomeFeedRequests
import display.DisplayUtils as ScreenUtils
import app.reader.toolbar.ToolbarEvent
import java.io.IOException
import kotlin.math.min
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Implements TranslationCallbacks through startTranslation and getTranslatedLanguageIso.
 * isDismissible lets a back press first clear a non-empty search query before the screen closes.
 */
abstract class FlowFragment : BaseFragment(), TranslationCallbacks, HasDataSource {
    var libraryItem: MyLibraryItem? = null
    /**
     * Stays null until onViewCreated finds R.id.list, which is why most code here reaches it
     * through safe calls.
     */
    var recyclerView: RecyclerViewEx? = null
    lateinit var searchView: SearchView
    /**
     * Not assigned anywhere in this class, so a subclass or caller must set it (directly or
     * through the aliases below) before the grid measures rows or a scroll settles.
     */
    lateinit var adapter: HomeFeedAdapter
    protected lateinit var toolbar: Toolbar
    lateinit var bottomBar: View
    lateinit var translationDisclaimer: View
    protected lateinit var homeIcon: ImageView
    lateinit var menuNav: ImageView
    lateinit var spinner: TextView
    lateinit var titleCurrentPosition: TextView
    /**
     * Built in onViewCreated as a two-span grid whose span sizes come from the adapter items.
     */
    protected lateinit var layoutManager: GridLayoutManager

    /** The list's layout manager, for collectors outside the fragment. */
    fun getListLayoutManager(): GridLayoutManager = layoutManager
    /**
     * Recreated on every tap of the menu icon. The layout listener guards it with isInitialized,
     * but optionsDialog and getOptionsPopup read it unguarded and throw before the first tap.
     */
    lateinit var mActionWindow: MenuPopup
    /**
     * Created in onAttach, fed a new entry each time the visible range changes, and flushed in
     * onDestroyView.
     */
    private lateinit var mReadingMapHelper: ReadingMapHelper

    /**
     * Set only by setBackButton. The search collapse listener calls onBack only when this is true.
     */
    private var backEnabled = false
    /**
     * Together with lastLastVisible, this holds the last reported visible range so repeated idle
     * events over the same rows produce no new view event. Both start at 0, so a first idle range
     * of exactly 0..0 is treated as already reported, while 0..3 is reported.
     */
    private var lastFirstVisible: Int = 0
    private var lastLastVisible: Int = 0

    /**
     * Scoped to the parent fragment, so sibling flow fragments under the same parent share one
     * instance. requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: ArticlePreviewViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val internalListener: HomeFeedCallbacks
        get() = viewModel.internalListener

    protected val appConfiguration: AppConfiguration = AppContainer.instance().appInfo

    /**
     * On any layout change of the root view, this dismisses an open menu popup and then shows the
     * translation sheet. It posts notifyDataSetChanged to the view's queue so the rebind runs
     * after the layout pass now in progress instead of during it.
     */
    private val layoutChangeListener = object : RecyclerViewEx.LayoutChangeListener {
        override fun onLayoutChange() {
            if (::mActionWindow.isInitialized && mActionWindow.isShowing) {
                mActionWindow.dismiss()
                mActionWindow.dismiss()
                TranslationBottomSheetDialog(requireContext()).show()
            }

            view?.post {
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Broadcasts through the shared SubjectHolder with no payload. Whatever subscribes to
     * ToolbarEvent performs the table-of-contents, listen or font-size action.
     */
    fun postToolbarAction(action: ToolbarEvent.Action) {
        SubjectHolder.instance.post(ToolbarEvent(action, null))
    }

    /**
     * Returns true after clearing a non-empty query, so the first back press only empties the
     * search field. An empty or null query returns false and lets the screen be dismissed.
     */
    override fun isDismissible(): Boolean {
        return if (!TextUtils.isEmpty(searchView.query)) {
            searchView.setQuery(null, false)
            true
        } else false
    }

    /**
     * Reads the language code that startTranslation stores on the adapter's source; the
     * show-original link sets it back to null.
     */
    override fun getTranslatedLanguageIso(): String? = adapter.source.translationLanguage

    /**
     * Builds the popup menu. The listen item is added only when isListenEnabled passes, and the
     * font-size item is always added. For example, a device that is offline and signed out gets a
     * one-item list with only the font-size entry.
     */
    protected open fun getMenuItems(): ArrayList<ActionItem> {
        val resources = AppContainer.instance().appContext.resources
        val list = ArrayList<ActionItem>()

        val listen = ActionItem(0, R.drawable.ic_volume_up_black_24dp, resources.getString(R.string.btn_listen), null) { }.apply {
            // The premium subtitle appears only for signed-out users. The item is enabled when
            // either the network is up or the user is signed in.
            subtitle = if (AppContainer.instance().pressReaderCore.isSignedIn) null else resources.getString(R.string.premium_content)
            enabled = NetworkUtils.checkNetworkState() || AppContainer.instance().pressReaderCore.isSignedIn
        }

        if (isListenEnabled()) {
            list.add(listen)
        }

        list.add(ActionItem(0, R.drawable.am_font, resources.getString(R.string.btn_font_size), null) {})

        return list
    }

    /**
     * True only when the device has a network connection or the user is signed in, and the search
     * feature flag is also on.
     */
    protected fun isListenEnabled(): Boolean = (NetworkUtils.checkNetworkState() || AppContainer.instance().pressReaderCore.isSignedIn) && appConfiguration.searchFeature.isEnabled

    /**
     * Picks the analytics label from viewMode. Every mode without its own branch, including
     * SmartFlow and TextView, is logged as "Articles".
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val analyticsLog = when (viewMode) {
            ViewMode.Bookmarks -> ViewAnalyticsLog("Bookmarks", 1)
            ViewMode.TopNews -> ViewAnalyticsLog("Topnews", 1)
            ViewMode.Search -> ViewAnalyticsLog("Search", 1)
            else -> ViewAnalyticsLog("Articles", 1)
        }

        // The tracker's start time is set here so the first entry measures from attach.
        mReadingMapHelper = ReadingMapHelper(AppContainer.instance().statisticsUploader, analyticsLog).apply {
            startTime = System.currentTimeMillis()
        }
    }

    /**
     * Every flow screen inflates this one layout, so onViewCreated can look up the same view ids
     * for all subclasses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.article_flow_default_fragment, container, false)

    /**
     * Removes the layout listener added in onViewCreated and closes out the reading-map data. It
     * then detaches the adapter from the list and clears the subscriptions, including the
     * text-size one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.removeOnLayoutChangeListener(layoutChangeListener)
        mReadingMapHelper.flush()
        recyclerView?.adapter = null
        disposables.clear()
    }

    override fun onPause() {
        super.onPause()
        mReadingMapHelper.markResumed()
    }

    override fun onResume() {
        super.onResume()
        mReadingMapHelper.markPaused()
    }

    /**
     * Views are looked up first because every listener and setBackButton below reads these fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        spinner = toolbar.findViewById(R.id.toolbar_spinner)
        titleCurrentPosition = toolbar.findViewById(R.id.title_current_position)
        recyclerView = view.findViewById(R.id.list)
        homeIcon = view.findViewById(R.id.homeIcon)
        menuNav = view.findViewById(R.id.menu)
        searchView = view.findViewById(R.id.articleFlowSearchView)
        translationDisclaimer = view.findViewById(R.id.translation_disclaimer)
        bottomBar = view.findViewById(R.id.bottom)

        // Zero insets and padding let the custom toolbar content span the full width.
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setPadding(0, 0, 0, 0)

        (view.findViewById<View>(R.id.search_tint_parent) as ViewGroup).addView(searchView.createLoadingIndicator())

        // The search hint mentions interests only when that feature is enabled in the app
        // configuration.
        if (AppContainer.instance().appInfo.interests.isEnabled) {
            searchView.setHint(view.resources.getString(R.string.publications_stories_interests))
        } else {
            searchView.setHint(view.resources.getString(R.string.publications_stories))
        }

        searchView.setListener(object : SearchView.SearchCollapseListener() {
            override fun onCollapse() {
                if (backEnabled) {
                    internalListener.onBack()
                }
            }
        })

        // The bottom-bar buttons are wired only in SmartFlow and TextView. Other modes hide the
        // bar, and that also skips the global layout listener further down, which checks
        // visibility.
        if (viewMode == ViewMode.SmartFlow || viewMode == ViewMode.TextView) {
            view.findViewById<View>(R.id.toolbar_toc).setOnClickListener {
                postToolbarAction(ToolbarEvent.Action.Toc)
            }
            view.findViewById<View>(R.id.iv_tools_listen).setOnClickListener {
                postToolbarAction(ToolbarEvent.Action.Listen)
            }
            view.findViewById<View>(R.id.iv_tools_font).setOnClickListener {
                postToolbarAction(ToolbarEvent.Action.FontSize)
            }
        } else {
            bottomBar.visibility = View.GONE
        }

        // Gives each position the span stored on its adapter item; in this two-column grid, 1 is
        // half width and 2 is full width. With the span index cache on, the grid keeps computed
        // span indexes instead of recalculating them on each layout.
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Any position outside 0 until itemCount falls back to the full width of 2.
                return if (position > -1 && position < adapter.itemCount) {
                    adapter.getItem(position).span
                } else {
                    2
                }
            }
        }.apply {
            isSpanIndexCacheEnabled = true
        }

        // Uses two columns, with predictive item animations turned off.
        layoutManager = object : GridLayoutManager(view.context, 2) {

            override fun supportsPredictiveItemAnimations(): Boolean = false
        }

        layoutManager.spanSizeLookup = spanSizeLookup
        recyclerView?.layoutManager = layoutManager

        // When scrolling stops, record what is visible for the reading map and sync the selected article
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 0 is RecyclerView's idle state, so this work runs once when scrolling
                // stops, not on every frame.
                if (newState == 0) {
                    // Any exception in the block is logged and swallowed. Because the range is
                    // stored before the loop, a range that failed partway is still treated as
                    // reported.
                    try {
                        val articles = ArrayList<Article>()
                        // This may be -1 when no row is fully visible; then no article is
                        // preferred and the middle one is picked below.
                        val preferredPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val first = layoutManager.findFirstVisibleItemPosition()
                        val last = layoutManager.findLastVisibleItemPosition()
                        // Skips the block when the list has no visible rows or when the range
                        // matches the last report.
                        if (first != -1 && last != -1 && (lastFirstVisible != first || lastLastVisible != last)) {
                            lastFirstVisible = first
                            lastLastVisible = last
                            val viewEvent = ArticleViewEvent()
                            val containerHeight = recyclerView.height
                            var preferableVisible: Article? = null
                            var feedToken: String? = null
                            // feedToken ends up as the title of the last visible entry that has
                            // one. Only the TopNews branch below uses it.
                            for (i in first..last) {
                                val feedItem = adapter.getItem(i)
                                if (feedItem?.entry != null && feedItem.entry?.getTitle() != null) {
                                    feedToken = feedItem.entry?.getTitle()
                                }

                                if (feedItem?.entry != null && feedItem.entry?.getTitle() != null) {
                                    feedToken = feedItem.entry?.getTitle()
                                }
                                // Only article cards whose views are laid out add an article and a
                                // view item.
                                if (feedItem.source is ArticleCardView) {
                                    val itemView = layoutManager.findViewByPosition(i)

                                    if (itemView != null) {
                                        // The visible share is measured against the container
                                        // height, not the item height. With a 1000 px container, a
                                        // 400 px card fully inside gives 0.4. With top at -100 it
                                        // gives (400-100)/1000 = 0.3, and with top at 800 it gives
                                        // (1000-800)/1000 = 0.2.
                                        var actuallyVisible = 1.0f * itemView.height / containerHeight
                                        if (itemView.top < 0) {
                                            actuallyVisible = 1.0f * (itemView.height + itemView.top) / containerHeight
                                        } else if (itemView.height + itemView.top > containerHeight) {
                                            actuallyVisible = 1.0f * (containerHeight - itemView.top) / containerHeight
                                        }

                                        val myArticle = (feedItem.source as ArticleCardView).article

                                        articles.add(myArticle)

                                        // The first fully visible card becomes the preferred
                                        // article for syncing.
                                        if (preferredPosition == i) {
                                            preferableVisible = myArticle
                                        }

                                        var lastReadPercentage = 0.0f
                                        val descriptionView: TextView? = itemView.findViewById(R.id.description)
                                        val descriptionLayout = descriptionView?.layout
                                        if (descriptionLayout != null) {
                                            // The character index where the description's last
                                            // shown line ends serves as the read position.
                                            val lastVisiblePosition = 1.0f * descriptionLayout.getLineEnd(descriptionLayout.lineCount - 1)

                                            // textLength is computed once per article by summing
                                            // the lengths of its text lines. On an IOException it
                                            // keeps whatever partial sum was reached.
                                            if (myArticle.textLength == 0.0f) {
                                                try {
                                                    for (line in myArticle.getTextLines(true, true, false)) {
                                                        myArticle.textLength = myArticle.textLength + line.length
                                                    }
                                                } catch (e: IOException) {
                                                    Logger.log(e)
                                                }
                                            }
                                            // For example, a description ending at character 300
                                            // of a 1200-character text gives 0.25. The min in the
                                            // next line caps the result at 1.
                                            lastReadPercentage = lastVisiblePosition / myArticle.textLength
                                        }
                                        val articleViewItem = ArticleViewEvent.ArticleViewItem(myArticle.getTitle(), min(1.0f, lastReadPercentage), actuallyVisible, false, myArticle.language, myArticle.originalLanguage, myArticle.enriches)
                                        viewEvent.items.add(articleViewItem)

                                        // Records a preview for each laid-out card every time the
                                        // visible range changes.
                                        AppContainer.instance().customProfileAnalyticsLazy.get().trackArticlePreview(myArticle)
                                    }
                                }
                            }
                            // Closes the previous entry, then starts a new one with this event and
                            // the current time.
                            mReadingMapHelper.finishEntry()
                            mReadingMapHelper.currentEntry = viewEvent
                            mReadingMapHelper.startTime = System.currentTimeMillis()

                            var topArticle = preferableVisible
                            if (topArticle == null && articles.isNotEmpty()) {
                                // Without a fully visible card, the middle collected article is
                                // used. Five articles give index 2, and four give index 4/2.0 = 2.
                                topArticle = articles[(articles.size / 2.0f).toInt()]
                            }

                            if (viewMode == ViewMode.SmartFlow && topArticle != null) {
                                // The cast throws if the parent router is not a
                                // FlowRouterFragment; the outer catch logs it.
                                val fragment = findParentRouter() as FlowRouterFragment
                                val topChild = fragment.topChildRouter
                                // The shared selection changes only when this flow is the router's
                                // top child.
                                if (topChild == this@FlowFragment) {
                                    fragment.flowViewModel.selectedSource = topArticle
                                }

                                // When a preview is on top, it is moved to the article's page only
                                // if the page differs. The forward flag is true when the new page
                                // number is higher.
                                if (topChild is PreviewFragment) {
                                    val pageNumber = topArticle.page.pageNumber
                                    val currentPage = topChild.currentPageNumber
                                    if (currentPage != pageNumber) {
                                        val forward = pageNumber > currentPage
                                        topChild.currentPageNumber = pageNumber
                                        topChild.pagePreview.showPage(topArticle, "", forward, true)
                                        val item = topChild.libraryItem
                                        if (item != null) {
                                            topChild.titleCurrentPosition.visibility = View.VISIBLE
                                            val issueLayout = item.articleStore
                                            if (issueLayout != null) {
                                                // The index is the library item's currentPageNumber
                                                // minus one, treating page numbers as one-based. A
                                                // null page list throws here and is caught by the
                                                // outer catch.
                                                val page = issueLayout.getPages(false)!![item.currentPageNumber - 1]
                                                val pageTitle = String.format(topChild.getString(R.string.title_page), page.pageLabel, item.getTitle())
                                                topChild.titleCurrentPosition.text = String.format("%1\$s \u00b7 %2\$s", null, pageTitle)
                                            } else {
                                                topChild.titleCurrentPosition.text = null
                                            }
                                        }
                                    }
                                }
                            }

                            // In TopNews, this posts a feed token derived from the last visible
                            // entry's title.
                            if (viewMode == ViewMode.TopNews && feedToken != null) {
                                EventBus.post(FeedTokenEvent(HomeFeedRequests.getHomeFeedToken(feedToken)))
                            }
                        }

                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                }
            }
        })

        // Only TopNews screens get the vote scroll listener.
        if (viewMode == ViewMode.TopNews) {
            recyclerView?.addOnScrollListener(VoteScrollListener())
        }

        recyclerView?.addItemDecoration(PaddingItemDecoration())

        // Builds a fresh popup on each tap, anchored to the menu icon. Its items come from
        // createMenuItems, so subclasses can change them.
        menuNav.setOnClickListener {
            mActionWindow = MenuPopup.create(requireContext()).apply { setAdapter(MenuAdapter(requireContext(), createMenuItems())); anchorView = it }
            mActionWindow.show()
        }

        // swallow clicks
        view.findViewById<View>(R.id.root).setOnClickListener { }

        // The empty listener consumes taps on the placeholder so they do not fall through to views
        // beneath.
        view.findViewById<View>(R.id.tv_empty_data_placeholder).setOnClickListener { }

        // The default back action delegates to the activity's back press; setBackButton also turns
        // on backEnabled.
        setBackButton {
            activity?.onBackPressed()
        }

        // Runs only if the bar is still visible here. The listener removes itself on the first
        // global layout, once the bar's height is known.
        if (bottomBar.visibility == View.VISIBLE) {
            bottomBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bottomBar.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    // offsets stored under raw view tag keys
                    bottomBar.setTag(-1577058304, ScreenUtils.dp(4))
                    // The disclaimer's tag holds the negative of the bar height less dp(4). For
                    // example, a 168 px bar with dp(4) returning 12 stores -156.
                    translationDisclaimer.setTag(-1593835520, -(bottomBar.height - ScreenUtils.dp(4)))
                }
            })
        }

        // Tapping the underlined link clears the translation language and reloads the feed in its
        // source language.
        translationDisclaimer.findViewById<TextView>(R.id.tv_show_original).apply {
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                adapter.source.translationLanguage = null
                adapter.refresh(false)
            }
        }

        translationDisclaimer.findViewById<View>(R.id.iv_translated_info).setOnClickListener {
            TranslationBottomSheetDialog(view.context).show()
        }

        // Tapping the search icon expands the search field.
        view.findViewById<View>(R.id.search).setOnClickListener { searchView.setIconified(false) }

        // Registered here and removed in onDestroyView, which keeps the listener from outliving
        // the view.
        view.addOnLayoutChangeListener(layoutChangeListener)

        // Every text-scale event rebinds all rows on the main thread. The disposable is cleared in
        // onDestroyView.
        val textSizeSubscription = SubjectHolder.instance.ofType(TextSizes.TextScaleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { recyclerView?.adapter?.notifyDataSetChanged() }
        disposables.add(textSizeSubscription)

        // Search text is reset on back, and submitted queries are ignored by this listener.
        searchView.setResetTextOnBack(true)
        searchView.setOnQueryTextListener(object : SearchView.QueryTextListener() {
            override fun onQueryTextSubmit(query: String) {}
        })
        // Called last so overrides of bindViewClicks see every view bound above.
        bindViewClicks(ViewClickDispatcher(4, this))
    }

    /** Lets a flow screen bind its own buttons to the dispatcher that reloads the flow. */
    open fun bindViewClicks(dispatcher: ViewClickDispatcher) {}

    /**
     * Besides swapping the icon to a back arrow, this sets backEnabled, which lets collapsing the
     * search field call onBack.
     */
    protected open fun setBackButton(onClick: View.OnClickListener) {
        backEnabled = true
        homeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon.setOnClickListener(onClick)
    }

    /**
     * Starts at the first visible position and walks forward to the first entry that is an article
     * card or a group. A card opens its article, a group opens its first item's article, and an
     * empty group or no match opens nothing. For example, a header at 3 and a group at 4 open the
     * group's first article.
     */
    private fun openFirstArticle() {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position != -1 && position < adapter.items.size) {
            val entry = adapter.getItem(position)
            var targetEntry: HubEntry? = entry.entry

            var i = position

            // The walk stops at the last index, items.size - 1, so it never reads past the list.
            while (targetEntry !is ArticleCardView && targetEntry !is GroupHubItem && i < (adapter.items.size - 1)) {
                targetEntry = adapter.getItem(i + 1).entry
                i += 1
            }

            if (targetEntry is ArticleCardView) {
                internalListener.onItemClick(targetEntry.article)
            } else if (targetEntry is GroupHubItem) {
                if (targetEntry.items.isNotEmpty()) {
                    internalListener.onItemClick(targetEntry.items[0].article)
                }
            }
        }
    }

    /**
     * Keeps the list at the same first visible row across a reload. The position is read before
     * refresh, the callback is attached to the adapter, and the list scrolls back afterwards. The
     * cast succeeds because GridLayoutManager extends LinearLayoutManager.
     */
    protected fun refreshWithTranslation(action: RefreshAction) {
        val list = recyclerView
        if (list != null) {
            val lm = list.layoutManager as LinearLayoutManager?
            val scrollPosition: Int? = lm?.findFirstVisibleItemPosition()

            val feedAdapter = adapter
            feedAdapter.onRefresh = action
            feedAdapter.refresh(false)

            if (scrollPosition != null) {
                if (scrollPosition != RecyclerView.NO_POSITION) {
                    list.layoutManager?.scrollToPosition(scrollPosition)
                }
                list.layoutManager?.scrollToPosition(scrollPosition)
            }
        }
    }

    /**
     * Stores the language code on the data source, resets what it has loaded, and reloads. In
     * TopNews it first sets both paging tokens to a visible entry's title so the reload starts
     * near the current spot.
     */
    override fun startTranslation(translation: Translations.Language) {
        val dataProvider = adapter.source
        dataProvider.translationLanguage = translation.code
        dataProvider.resetLoaded()

        if (viewMode == ViewMode.TopNews) {

            var feedToken: String? = null

            // The scan starts one row before the first visible row. If row 0 is visible, first
            // becomes -1 and the scan is skipped; if the first visible row is 5, rows 4 to last
            // are scanned.
            val first = layoutManager.findFirstVisibleItemPosition() - 1
            val last = layoutManager.findLastVisibleItemPosition()

            if (first >= 0 && last != RecyclerView.NO_POSITION) {
                for (i in Math.max(0, first)..last) {
                    val article = adapter.getItem(i).entry

                    if (article != null && article.getTitle() != null) {
                        feedToken = article.getTitle()
                    }
                }
            }
            if (feedToken != null) {
                // The cast throws if the source is not a HomeFeedRepository, and nothing in this
                // method catches it.
                val homeFeedProvider = adapter.source as HomeFeedDataProvider
                homeFeedProvider.previousToken = feedToken
                homeFeedProvider.nextToken = feedToken
            }
        }

        refreshWithTranslation(RefreshAction {

        })
    }

    /**
     * Null or empty text makes the spinner INVISIBLE rather than GONE, so it keeps its space in
     * the toolbar.
     */
    fun setSpinnerText(s: String?) {
        spinner.text = s
        spinner.visibility = if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
    }

    // The names the flow screens use for the adapter, the listener and the shared view model.
    var feedAdapter: HomeFeedAdapter get() = adapter; set(value) { adapter = value }
    var flowAdapter: HomeFeedAdapter get() = adapter; set(value) { adapter = value }
    var homeFeedAdapter: HomeFeedAdapter get() = adapter; set(value) { adapter = value }
    /**
     * The setter only replaces the field. The list keeps whichever manager onViewCreated attached.
     */
    var gridLayoutManager: GridLayoutManager get() = layoutManager; set(value) { layoutManager = value }
    val callbacks: HomeFeedCallbacks get() = internalListener
    val feedCallbacks: HomeFeedCallbacks get() = internalListener
    val homeFeedCallbacks: HomeFeedCallbacks get() = internalListener
    val previewViewModel: ArticlePreviewViewModel get() = viewModel
    val articlePreviewViewModel: ArticlePreviewViewModel get() = viewModel
    val flowContext: ArticlePreviewViewModel get() = viewModel
    val optionsDialog: MenuPopup get() = mActionWindow
    fun getOptionsPopup(): MenuPopup = mActionWindow

    /** The article the flow is on. */
    var selectedItem: Article? get() = viewModel.selectedSource; set(value) { viewModel.selectedSource = value }

    // Parts of the flow screen's layout.
    val toolbarView: View get() = toolbar
    val toolbarContainer: View get() = toolbar
    val toolbarBar: View get() = toolbar
    val toolbarBack: View get() = homeIcon
    val backButton: View get() = homeIcon
    val menuContainer: View get() = menuNav
    /**
     * The !! throws before onViewCreated has found the list.
     */
    val listContainer: View get() = recyclerView!!
    /**
     * Each of these getters searches the view tree on every call and throws through requireView
     * before the view exists or after it is destroyed.
     */
    val favouritesView: View get() = requireView().findViewById(R.id.iv_toolbar_favourite)
    val titleContainer: View get() = requireView().findViewById(R.id.title_container)
    val contentContainer: View get() = requireView().findViewById(R.id.root)
    val headerView: View get() = requireView().findViewById(R.id.category_header_holder)
    val loadingView: View get() = requireView().findViewById(R.id.flLoading)
    val toolbarDivider: View get() = requireView().findViewById(R.id.bottom_divider)
    val toolbarShadow: View get() = requireView().findViewById(R.id.top_divider)

    /**
     * Subclasses override this to change the popup menu; by default it returns getMenuItems.
     */
    open fun createMenuItems(): ArrayList<ActionItem> = getMenuItems()

    /**
     * setTitle, setToolbarTitle and updateTitle all end in setSpinnerText, so they share its
     * empty-text rule.
     */
    fun setTitle(title: String?) = setSpinnerText(title)

    fun setToolbarTitle(title: String?) = setSpinnerText(title)

    fun updateTitle(title: String?) = setSpinnerText(title)

    /** The bar under the list shows only with a footer. */
    fun setFooter(footer: View?) {
        // Only toggles the bar's visibility; the footer view itself is not added anywhere.
        bottomBar.visibility = if (footer == null) View.GONE else View.VISIBLE
    }

    /**
     * Both navigation calls pass routerFragment so the navigator opens the screen in this flow's
     * router.
     */
    fun openSettings() = navigator.openSettings(routerFragment)

    fun openDownloads() = navigator.openMyLibrary(routerFragment)

    /** Shows or hides the toolbar and the bar under the list, as a tap on a full-screen flow does. */
    fun showHideUi() {
        // The new state is the opposite of the toolbar's current one. A toolbar that is GONE or
        // INVISIBLE becomes VISIBLE, and a visible one becomes GONE. The bottom bar follows only
        // in SmartFlow and TextView.
        val visibility = if (toolbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        toolbar.visibility = visibility
        if (viewMode == ViewMode.SmartFlow || viewMode == ViewMode.TextView) bottomBar.visibility = visibility
    }

    /** Scrolls the list to the article with the id. */
    fun selectArticle(articleId: String?) {
        // Compares articleId with each card's title text and takes the first match. A null id also
        // matches the first entry that is not an article card, because the cast chain yields null
        // for it.
        val position = adapter.items.indexOfFirst { (it.entry as? ArticleCardView)?.article?.getTitleText() == articleId }
        if (position != -1) recyclerView?.scrollToPosition(position)
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
