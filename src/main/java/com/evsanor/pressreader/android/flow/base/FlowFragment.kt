package com.evsanor.pressreader.android.flow.base

import adapters.HomeFeedDataProvider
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
import app.di4.AppContainer
import blocks.ArticleCardView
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
import feed.RefreshAction
import feedevents.FeedTokenEvent
import article.vote.TextSizes
import article.vote.VoteScrollListener
import flow.ArticlePreviewViewModel
import app.ui4.BaseFragment
import languages.Translations
import feedui.HasDataSource
import feedui.HomeFeedCallbacks
import logging.Logger
import menu.ActionItem
import app.reader2.Article
import app.library.MyLibraryItem
import app.access.NetworkUtils
import app.ui2.MenuPopup
import app.flow2.PreviewFragment
import app.talverex.TranslationCallbacks
import app.talverex.ViewMode
import readingmap.ReadingMapHelper
import app.remote.HomeFeedRequests
import screen.ScreenUtils
import app.reader.toolbar.ToolbarEvent
import java.io.IOException
import kotlin.math.min
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class FlowFragment : BaseFragment(), TranslationCallbacks, HasDataSource {
    var libraryItem: MyLibraryItem? = null
    var recyclerView: RecyclerViewEx? = null
    lateinit var searchView: SearchView
    lateinit var adapter: HomeFeedAdapter
    protected lateinit var toolbar: Toolbar
    lateinit var bottomBar: View
    lateinit var translationDisclaimer: View
    protected lateinit var homeIcon: ImageView
    lateinit var menuNav: ImageView
    lateinit var spinner: TextView
    private lateinit var titleCurrentPosition: TextView
    protected lateinit var layoutManager: GridLayoutManager
    lateinit var mActionWindow: MenuPopup
    private lateinit var mReadingMapHelper: ReadingMapHelper

    private var backEnabled = false
    private var lastFirstVisible: Int = 0
    private var lastLastVisible: Int = 0

    /**
     * Scoped to the parent fragment, so sibling fragments share one instance.
     * requireParentFragment throws when this fragment is not nested.
     */
    private val viewModel: ArticlePreviewViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val internalListener: HomeFeedCallbacks
        get() = viewModel.internalListener

    private val appConfiguration: AppConfiguration = AppContainer.instance().appInfo

    private val layoutChangeListener = object : RecyclerViewEx.LayoutChangeListener {
        override fun onLayoutChange() {
            // The popup only exists after the menu button has been tapped once, hence the
            // initialization check. An open popup is closed on any layout change, and the
            // translation sheet is shown instead.
            if (::mActionWindow.isInitialized && mActionWindow.popupWindow.isShowing) {
                mActionWindow.dismiss()
                mActionWindow.dismiss()
                TranslationBottomSheetDialog(requireContext()).show()
            }

            // Posted so the rebind runs after the current layout pass rather than inside it.
            view?.post {
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    fun postToolbarAction(action: ToolbarEvent.Action) {
        SubjectHolder.instance.post(ToolbarEvent(action, null))
    }

    override fun isDismissible(): Boolean {
        // A non-empty query is cleared, and the method answers true only in that case.
        return if (!TextUtils.isEmpty(searchView.query)) {
            searchView.setQuery(null, false)
            true
        } else false
    }

    override fun getTranslatedLanguageIso(): String = adapter.dataProvider.translatedLanguageIso

    protected open fun getMenuItems(): ArrayList<ActionItem> {
        val resources = AppContainer.instance().appContext.resources
        val list = ArrayList<ActionItem>()

        val listen = ActionItem(0, R.drawable.ic_volume_up_black_24dp, resources.getString(R.string.btn_listen), null) { }.apply {
            // Marked pro-only for signed-out users, and reachable when online or signed in.
            isProOnly = !AppContainer.instance().pressReaderCore.isSignedIn
            isAccessible = NetworkUtils.checkNetworkState() || AppContainer.instance().pressReaderCore.isSignedIn
        }

        if (canListen()) {
            list.add(listen)
        }

        list.add(ActionItem(0, R.drawable.am_font, resources.getString(R.string.btn_font_size), null) {})

        return list
    }

    /**
     * Listen is offered under the same online-or-signed-in rule plus the search feature flag.
     */
    private fun canListen(): Boolean = (NetworkUtils.checkNetworkState() || AppContainer.instance().pressReaderCore.isSignedIn) && appConfiguration.searchFeature.isEnabled

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bookmarks, TopNews and Search get their own labels; every other mode logs as "Articles".
        val analyticsLog = when (viewMode) {
            ViewMode.Bookmarks -> ViewAnalyticsLog("Bookmarks", 1)
            ViewMode.TopNews -> ViewAnalyticsLog("Topnews", 1)
            ViewMode.Search -> ViewAnalyticsLog("Search", 1)
            else -> ViewAnalyticsLog("Articles", 1)
        }

        // Created at attach so it exists before any scroll event; onDestroyView flushes it.
        mReadingMapHelper = ReadingMapHelper(AppContainer.instance().bookmarkRepository.get(), analyticsLog).apply {
            startTime = System.currentTimeMillis()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.article_flow_default_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        view?.removeOnLayoutChangeListener(layoutChangeListener)
        mReadingMapHelper.flush()
        // Detaching the adapter lets the destroyed view release its items.
        recyclerView?.adapter = null
        disposables.d()
    }

    override fun onPause() {
        super.onPause()
        mReadingMapHelper.markResumed()
    }

    override fun onResume() {
        super.onResume()
        mReadingMapHelper.markPaused()
    }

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

        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setPadding(0, 0, 0, 0)

        (view.findViewById<View>(R.id.search_tint_parent) as ViewGroup).addView(searchView.getContentView())

        if (AppContainer.instance().appInfo.interests.isEnabled) {
            searchView.setHint(view.resources.getString(R.string.publications_stories_interests))
        } else {
            searchView.setHint(view.resources.getString(R.string.publications_stories))
        }

        searchView.setListener(object : SearchView.SearchCollapseListener {
            override fun onCollapse() {
                // Collapsing the search navigates back only after setBackButton has enabled it.
                if (backEnabled) {
                    internalListener.onBack()
                }
            }
        })

        // The bottom tool bar exists only in SmartFlow and TextView. Hiding it in other modes also
        // skips the offset setup further down.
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

        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions outside the adapter take both of the grid's 2 spans.
                return if (position > -1 && position < adapter.itemCount) {
                    adapter.getItem(position).spanSize
                } else {
                    2
                }
            }
        }.apply {
            c = true
        }

        layoutManager = object : GridLayoutManager(view.context, 2) {

            override fun H0(): Boolean = false
        }

        layoutManager.spanSizeLookup = spanSizeLookup
        recyclerView?.layoutManager = layoutManager

        // When scrolling stops, record what is visible for the reading map and sync the selected article
        recyclerView?.h(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == 0) {
                    try {
                        val articles = ArrayList<Article>()
                        val preferredPosition = layoutManager.Q0()
                        val first = layoutManager.T0()
                        val last = layoutManager.V0()
                        // Runs only when both ends of the range exist (-1 means no position) and
                        // the range differs from the one handled at the last idle state. Settling
                        // on the same range twice records nothing new.
                        if (first != -1 && last != -1 && (lastFirstVisible != first || lastLastVisible != last)) {
                            lastFirstVisible = first
                            lastLastVisible = last
                            val viewEvent = ArticleViewEvent()
                            val containerHeight = recyclerView.height
                            var preferableVisible: Article? = null
                            // Ends up holding the title of the last item in the range that has
                            // one. It is posted only in TopNews mode.
                            var feedToken: String? = null
                            for (i in first..last) {
                                val feedItem = adapter.getItem(i)
                                if (feedItem?.source != null && feedItem.source?.getTitle() != null) {
                                    feedToken = feedItem.source?.getTitle()
                                }

                                if (feedItem?.source != null && feedItem.source?.getTitle() != null) {
                                    feedToken = feedItem.source?.getTitle()
                                }
                                if (feedItem.source is ArticleCardView) {
                                    val itemView = layoutManager.r(i)

                                    if (itemView != null) {
                                        // Share of the list's height this card covers. A card 300
                                        // px tall with top at -100 in a 1000 px list gives (300 -
                                        // 100) / 1000 = 0.2; with top at 900 it gives (1000 - 900)
                                        // / 1000 = 0.1; a fully shown card gives height / 1000.
                                        var actuallyVisible = 1.0f * itemView.height / containerHeight
                                        if (itemView.top < 0) {
                                            actuallyVisible = 1.0f * (itemView.height + itemView.top) / containerHeight
                                        } else if (itemView.height + itemView.top > containerHeight) {
                                            actuallyVisible = 1.0f * (containerHeight - itemView.top) / containerHeight
                                        }

                                        val myArticle = (feedItem.source as ArticleCardView).article

                                        articles.add(myArticle)

                                        if (preferredPosition == i) {
                                            preferableVisible = myArticle
                                        }

                                        var lastReadPercentage = 0.0f
                                        val descriptionView: TextView? = itemView.findViewById(R.id.description)
                                        val descriptionLayout = descriptionView?.layout
                                        if (descriptionLayout != null) {
                                            // Character offset where the description's last
                                            // laid-out line ends. Divided by the article's text
                                            // length it gives the share read: 450 of 1500
                                            // characters is 0.3, and the value is capped at 1 when
                                            // the event item is built.
                                            val lastVisiblePosition = 1.0f * descriptionLayout.getLineEnd(descriptionLayout.lineCount - 1)

                                            // The text length is summed from the article's lines
                                            // only while it is still 0, then kept on the article.
                                            // An IOException is logged and leaves whatever partial
                                            // sum was reached.
                                            if (myArticle.textLength == 0.0f) {
                                                try {
                                                    for (line in myArticle.getTextLines(true, true, false)) {
                                                        myArticle.textLength = myArticle.textLength + line.length
                                                    }
                                                } catch (e: IOException) {
                                                    Logger.log(e)
                                                }
                                            }
                                            lastReadPercentage = lastVisiblePosition / myArticle.textLength
                                        }
                                        val articleViewItem = ArticleViewEvent.ArticleViewItem(myArticle.getTitle(), min(1.0f, lastReadPercentage), actuallyVisible, false, myArticle.articleLanguage, myArticle.sourceLanguage, myArticle.enriches)
                                        viewEvent.items.add(articleViewItem)

                                        AppContainer.instance().customProfileProvider.get().record(myArticle)
                                    }
                                }
                            }
                            // The previous reading-map entry is closed before this range's event
                            // and start time replace it, so each entry's time runs from when its
                            // range came to rest.
                            mReadingMapHelper.finishEntry()
                            mReadingMapHelper.currentEntry = viewEvent
                            mReadingMapHelper.startTime = System.currentTimeMillis()

                            var topArticle = preferableVisible
                            if (topArticle == null && articles.isNotEmpty()) {
                                // Falls back to the middle article: 5 articles pick index 2, and 4
                                // articles also pick index 2.
                                topArticle = articles[(articles.size / 2.0f).toInt()]
                            }

                            if (viewMode == ViewMode.SmartFlow && topArticle != null) {
                                // A parent router of any other type throws here, and the catch
                                // below logs it and drops the rest of this update.
                                val fragment = findParentRouter() as FlowRouterFragment
                                val topChild = fragment.topChildRouter
                                // Only the router's top child may change the selected source, so a
                                // flow fragment lower in the stack cannot override it.
                                if (topChild == this@FlowFragment) {
                                    fragment.flowViewModel.selectedSource = topArticle
                                }

                                if (topChild is PreviewFragment) {
                                    val pageNumber = topArticle.page.pageNumber
                                    val currentPage = topChild.currentPageNumber
                                    if (currentPage != pageNumber) {
                                        // The page preview animates forward only when the new page
                                        // number is higher than the one shown.
                                        val forward = pageNumber > currentPage
                                        topChild.currentPageNumber = pageNumber
                                        topChild.mAnimatedPagePreview.show(topArticle, "", forward, true)
                                        val item = topChild.libraryItem
                                        if (item != null) {
                                            topChild.mTitleCurrentPosition.visibility = View.VISIBLE
                                            val issueLayout = item.issueLayout
                                            if (issueLayout != null) {
                                                // The item's current page is 1-based, so page 1 maps
                                                // to index 0 of the page list.
                                                val page = issueLayout.getPages(false)[item.currentPage - 1]
                                                val pageTitle = String.format(topChild.getString(R.string.title_page), page.name, item.getTitle())
                                                topChild.mTitleCurrentPosition.text = String.format("%1\$s \u00b7 %2\$s", null, pageTitle)
                                            } else {
                                                topChild.mTitleCurrentPosition.text = null
                                            }
                                        }
                                    }
                                }
                            }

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

        if (viewMode == ViewMode.TopNews) {
            recyclerView?.h(VoteScrollListener())
        }

        recyclerView?.g(PaddingItemDecoration())

        menuNav.setOnClickListener {
            mActionWindow = MenuPopup(requireContext(), getMenuItems())
            mActionWindow.show(it)
        }

        // swallow clicks
        view.findViewById<View>(R.id.root).setOnClickListener { }

        view.findViewById<View>(R.id.tv_empty_data_placeholder).setOnClickListener { }

        setBackButton {
            activity?.onBackPressed()
        }

        if (bottomBar.visibility == View.VISIBLE) {
            bottomBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on its first call, so the offsets are set once, after the bar has a
                    // measured height.
                    bottomBar.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    // offsets stored under raw view tag keys
                    bottomBar.setTag(-1577058304, ScreenUtils.toPx(4))
                    // Negative lift for the disclaimer: a 56 px bar with toPx(4) giving 12 px
                    // stores -(56 - 12) = -44.
                    translationDisclaimer.setTag(-1593835520, -(bottomBar.height - ScreenUtils.toPx(4)))
                }
            })
        }

        translationDisclaimer.findViewById<TextView>(R.id.tv_show_original).apply {
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                // Clearing the language and invalidating reloads the feed untranslated.
                adapter.dataProvider.translatedLanguageIso = null
                adapter.dataProvider.invalidate()
            }
        }

        translationDisclaimer.findViewById<View>(R.id.iv_translated_info).setOnClickListener {
            TranslationBottomSheetDialog(view.context).show()
        }

        view.findViewById<View>(R.id.search).setOnClickListener { searchView.expand() }

        view.addOnLayoutChangeListener(layoutChangeListener)

        // A text size change rebinds every item so cards pick up the new size.
        val textSizeSubscription = SubjectHolder.instance.ofType(TextSizes.ChangedEvent::class.java)
                .i(AndroidSchedulers.mainThread())
                .j { recyclerView?.adapter?.notifyDataSetChanged() }
        disposables.b(textSizeSubscription)

        searchView.setResetTextOnBack(true)
        searchView.setOnQueryTextListener(object : SearchView.QueryTextListener() {
            override fun onQueryTextSubmit(query: String) {}
        })
    }

    protected open fun setBackButton(onClick: View.OnClickListener) {
        backEnabled = true
        homeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon.setOnClickListener(onClick)
    }

    private fun openFirstArticle() {
        val position = layoutManager.T0()
        if (position != -1 && position < adapter.items.size) {
            val entry = adapter.getItem(position)
            var targetEntry: HubEntry? = entry.source

            var i = position

            while (targetEntry !is ArticleCardView && targetEntry !is GroupHubItem && i < (adapter.items.size - 1)) {
                targetEntry = adapter.getItem(i + 1).source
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

    protected fun refreshWithTranslation(action: RefreshAction) {
        val list = recyclerView
        if (list != null) {
            val lm = list.layoutManager as LinearLayoutManager?
            val scrollPosition: Int? = lm?.T0()

            val feedAdapter = adapter
            feedAdapter.onShowAllListener = action
            feedAdapter.refresh(false)

            if (scrollPosition != null) {
                if (scrollPosition != RecyclerView.NO_POSITION) {
                    list.layoutManager?.v0(scrollPosition)
                }
                list.layoutManager?.v0(scrollPosition)
            }
        }
    }

    override fun startTranslation(translation: Translations.Language) {
        val dataProvider = adapter.dataProvider
        dataProvider.translatedLanguageIso = translation.code
        dataProvider.invalidate()

        if (viewMode == ViewMode.TopNews) {

            var feedToken: String? = null

            // Scanning starts one item above the range. When the range begins at position 0, first
            // is -1 and no title is gathered.
            val first = layoutManager.T0() - 1
            val last = layoutManager.V0()

            if (first >= 0 && last != RecyclerView.NO_POSITION) {
                for (i in Math.max(0, first)..last) {
                    val article = adapter.getItem(i).source

                    if (article != null && article.getTitle() != null) {
                        feedToken = article.getTitle()
                    }
                }
            }
            // Both the top and the bottom title get the same last title found in the scanned
            // range.
            if (feedToken != null) {
                // In TopNews mode the data provider must be a HomeFeedDataProvider, or this cast
                // throws.
                val homeFeedProvider = adapter.dataProvider as HomeFeedDataProvider
                homeFeedProvider.topTitle = feedToken
                homeFeedProvider.bottomTitle = feedToken
            }
        }

        refreshWithTranslation(RefreshAction {

        })
    }

    fun setSpinnerText(s: String?) {
        spinner.text = s
        // Null or empty text hides the spinner but keeps its space, since INVISIBLE still takes
        // part in layout.
        spinner.visibility = if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
