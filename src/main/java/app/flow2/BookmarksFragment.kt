/*
 * Shows the bookmarked articles of one collection in a list and fits the toolbar, header and grid
 * to either the e-ink path or the standard path. onViewCreated finds the views, subscribes to four
 * kinds of event on the shared bus, then reads profile, collections and selected_collection from
 * the arguments to build a CollectionFeedSource and its adapter. A visible fragment that gets a
 * SetRecent bookmark event runs showCollection, which rebuilds the adapter, titles and back button
 * for the new collection. updateEmptyState runs after the first page loads and switches the
 * placeholder, list, section label and TOC button. userSettings comes from onAttach and the views
 * from onViewCreated, and showCollection and updateEmptyState depend on both.
 */
package app.flow2

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.talverex.ViewMode
import app.authorization.ButtonClickListener
import app.billing.tasks.ServiceHolder
import app.books3.SwitchClickListener
import app.bus.BookmarkEvent
import app.bus.BookmarkEventType
import app.bus.RouterEvent
import app.di8.ComponentHost
import app.di8.ComponentProvider
import app.factories.AppSettings
import app.feed.cards.ArticleBookmarksAdapter
import app.feed.cards.CardViewHolderFactory
import ui.grid.GridSpanLookup
import ui.grid.HeaderSpanLookup
import app.feed2.HomeFeedAdapter
import app.homefeed.ArticleSource
import app.homefeed.CollectionFeedSource
import app.layout.decor.SpacingDecoration
import app.bus.FlowArticleEvent as ArticleEvent
import app.bus.FlowToolbarEvent as ToolbarEvent
import app.rx.SubjectHolder
import app.ui.support.hide
import app.ui.support.show
import app.ui3.clearWindowInsets
import app.di4.AppContainer
import display.DisplayUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Bookmarks feed screen. Toolbar, header and grid setup take one path on e-ink devices
 * (the device's e-ink setting) and another everywhere else.
 */
class BookmarksFragment : FlowFragment() {

    val flowType = ViewMode.Bookmarks
    /**
     * Assigned in onAttach, so it is ready before any view code runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userSettings: AppSettings
    /**
     * Read once when the fragment is built, and every later branch here uses this value.
     * createAdapter asks the device settings again instead.
     */
    val eink = AppContainer.instance().getDeviceSettings().isEinkMode()

    /**
     * These views are bound in onViewCreated; showCollection and updateEmptyState touch them and
     * so must run after it.
     */
    lateinit var mBookmarksSection: TextView
    lateinit var mToolbarSearch: ImageView
    lateinit var mToolbarTitle: TextView
    lateinit var mToolbarToc: ImageView
    lateinit var mCategoryHeaderHolder: View
    lateinit var mToolbarTitleEink: TextView

    override fun getDataSource(): ViewMode = flowType

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws at attach time if the component gives no settings, instead of failing
        // later on first use.
        userSettings = (ComponentHost.Holder.instance as ComponentProvider).component.appSettings!!
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, b: Bundle?): View? {
        return inflater.inflate(R.layout.article_flow_bookmarks_fragment, parent, false)
    }

    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)

        mBookmarksSection = v.findViewById(R.id.tv_bookmark_section)
        mToolbarSearch = v.findViewById<ImageView>(R.id.search).apply {
            setOnClickListener(ButtonClickListener(2, this@BookmarksFragment))
        }
        mToolbarTitle = v.findViewById(R.id.tv_title)
        mCategoryHeaderHolder = v.findViewById(R.id.category_header_holder)

        val toolbarBack = toolbarBack
        // A missing argument reads as false, so the back button stays hidden unless the caller
        // asks for it; showCollection later sets this visibility again from the collection.
        if (argumentsOrEmpty.getBoolean("hasBackNavigation")) {
            toolbarBack.show()
        } else {
            toolbarBack.hide()
        }

        // The TOC icon is searched inside the toolbar, not the whole fragment view.
        mToolbarToc = toolbar.findViewById<ImageView>(R.id.toolbar_menu_toc)
        mToolbarTitleEink = v.findViewById<TextView>(R.id.toolbar_title)

        // On e-ink, the toolbar title is cleared and the header area shows the title instead;
        // scrims are removed and a spacing decoration is added to the list.
        if (eink) {
            val collapsingToolbar = v
                .findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)
            val toolbarLp = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams

            setToolbarTitle(null)
            // Zero scroll flags pin the collapsing toolbar, so it no longer scrolls away with the
            // list.
            toolbarLp.scrollFlags = 0
            titleContainer.show()
            mCategoryHeaderHolder.show()

            recyclerView?.apply {
                addItemDecoration(SpacingDecoration(v.context))
            }
            collapsingToolbar.contentScrim = null
            collapsingToolbar.statusBarScrim = null

            mToolbarSearch.show()
            mBookmarksSection.show()
        } else {
            // On standard devices the title goes into the toolbar, the section label is hidden and
            // the TOC icon is shown.
            val tbBack = toolbarBack
            setToolbarTitle(tbBack.resources.getString(R.string.bookmarks))
            mToolbarSearch.show()
            mBookmarksSection.hide()
            titleContainer.show()
            mToolbarToc.show()
        }

        (contentContainer.layoutParams as LinearLayout.LayoutParams)
            .apply { gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER }
            .also { contentContainer.layoutParams = it }

        // Margins are zeroed only when the params support them, and requestLayout makes the new
        // margins take effect.
        recyclerView?.layoutParams?.let { lp ->
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.setMargins(0, 0, 0, 0)
                recyclerView?.requestLayout()
            }
        }

        menuContainer.hide()
        mToolbarTitleEink.text = getString(R.string.bookmarks)

        v.clearWindowInsets()

        val bus = SubjectHolder.bus

        // Each subscription delivers on the main thread because its handler touches views, and
        // each is kept in disposables.
        disposables.add(
            bus
                .ofType(ToolbarEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Toolbar events with any other id are ignored.
                    when (it.eventId) {
                        ToolbarEvent.START_SETTINGS -> openSettings()
                        ToolbarEvent.START_DOWNLOADS -> openDownloads()
                    }
                }
        )

        disposables.add(
            bus
                .ofType(ArticleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it.id) {
                        // Id 2 runs the Runnable carried by the event, so such events must carry
                        // one or the !! throws; id 1 toggles the UI and other ids are ignored.
                        2 -> it.action!!.run()
                        1 -> showHideUi()
                    }
                }
        )

        disposables.add(
            bus.ofType(BookmarkEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Hidden fragments ignore SetRecent, so they keep showing their current
                    // collection.
                    if (it.eventType == BookmarkEventType.SetRecent && isVisible()) showCollection(
                        it.service, it.profileId, it.recentCollection
                    )
                }
        )

        disposables.add(
            bus.ofType(RouterEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // ArticleSelected events must carry eventData; the article id is read from it
                    // under KEY_ARTICLE_ID.
                    if (it.eventType == RouterEvent.Action.ArticleSelected) selectArticle(
                        it.eventData!!.getString(RouterEvent.KEY_ARTICLE_ID)
                    )
                }
        )

        // Without a profile or a current service the method returns here, and no adapter is set,
        // although the bus subscriptions above are already active.
        val profile = argumentsOrEmpty.getString("profile") ?: return
        val service = ServiceHolder.currentService() ?: return
        val collections = argumentsOrEmpty
            .getParcelableArrayList<Collection>("collections") ?: emptyList()
        // Selection order is the passed selected_collection, then the collection keyed "all", then
        // null; with keys [work, all] and no selection, "all" is chosen.
        var selectedCollection = argumentsOrEmpty.getParcelable<Collection?>("selected_collection")
            ?: collections.firstOrNull { it.key == "all" }

        // The back listener captures service, profile and selection as they are now; a later
        // showCollection does not update it.
        toolbarBack.setOnClickListener(BookmarksClickListener(this, service, profile, selectedCollection))

        // One listener serves both the section label and the TOC icon, so both lead to the same
        // handler.
        val listener = SwitchClickListener(
            this,
            service,
            profile,
            1,
        )

        mBookmarksSection.setOnClickListener(listener)
        mToolbarToc.setOnClickListener(listener)

        adapter = createAdapter(
            CollectionFeedSource(service, profile, selectedCollection, false, false)
        )

        recyclerView?.adapter = feedAdapter

        // Header text is set here only for e-ink with a selection; the standard path keeps the
        // toolbar title set above.
        if (selectedCollection != null) {
            if (eink) {
                setupGridLayout()
                if (selectedCollection.key == "all") {
                    mToolbarTitle.text = toolbarBack.resources.getString(R.string.bookmarks)
                    mToolbarTitle.setPadding(0, 0, 0, 0)
                    mBookmarksSection.text = toolbarBack.resources.getString(R.string.bookmarks_view_all_bookmarks)
                    mBookmarksSection.show()
                } else {
                    mToolbarTitle.text = selectedCollection.name
                    // Named collections get a 38dp start padding on the title, and "all" gets
                    // none.
                    mToolbarTitle.setPadding(DisplayUtils.dp(38), 0, 0, 0)
                    mBookmarksSection.hide()
                }
            }
        }
    }

    /**
     * Picks the view holder factory from the device setting at each call, with
     * ArticleBookmarksAdapter on e-ink and CardViewHolderFactory otherwise, and wraps the source
     * with the shared preview view model's network config and layout manager.
     */
    fun createAdapter(source: ArticleSource): HomeFeedAdapter {
        val viewModel = previewViewModel
        val viewHolderFactory = if (AppContainer.instance().getDeviceSettings().isEinkMode()) {
            ArticleBookmarksAdapter()
        } else {
            CardViewHolderFactory()
        }
        return HomeFeedAdapter(
            source,
            viewHolderFactory,
            callbacks,
            viewModel.networkConfig,
            viewModel.layoutManager,
            flowType,
            true,
            androidx.activity.b_2(3, this),
            null
        )
    }

    /**
     * Replaces the whole adapter instead of updating the old one, then re-runs the grid and title
     * setup, so the list starts from the new collection's first page.
     */
    fun showCollection(
        service: Service, profileId: String?, collection: Collection?,
    ) {
        adapter = createAdapter(
            CollectionFeedSource(service, profileId, collection, false, false)
        )
        recyclerView?.adapter = feedAdapter

        if (eink) {
            setupGridLayout()
            // A null collection falls to the else branch, where orEmpty leaves the title blank.
            if (collection?.key == "all") {
                mToolbarTitle.text = toolbarBack.resources.getString(R.string.bookmarks)
                mToolbarTitle.setPadding(0, 0, 0, 0)
                mBookmarksSection.text = toolbarBack.resources.getString(R.string.bookmarks_view_all_bookmarks)
                mBookmarksSection.show()
            } else {
                mToolbarTitle.text = collection?.name.orEmpty()
                mToolbarTitle.setPadding(DisplayUtils.dp(38), 0, 0, 0)
                // INVISIBLE keeps the label's layout space while drawing nothing.
                if (userSettings.isEinkMode()) {
                    mBookmarksSection.visibility = View.INVISIBLE
                } else {
                    mBookmarksSection.hide()
                }
            }
        } else {
            // Only a non-null collection with a non-empty key other than "all" shows its own name;
            // a key of "" or "all" shows the generic bookmarks title.
            val title =
                if (collection != null && !collection.key.isNullOrEmpty() && collection.key != "all") {
                    collection.name
                } else {
                    toolbarBack.resources.getString(R.string.bookmarks)
                }
            setToolbarTitle(title)
        }

        val tb = toolbarBack
        // Back is shown for any specific collection and hidden for null or "all", which overrides
        // the hasBackNavigation choice made in onViewCreated.
        if (collection != null && collection.key != "all") {
            tb.show()
        } else {
            tb.hide()
        }
    }

    /** Run by the adapter once its first page has loaded. */
    fun refresh() = updateEmptyState()

    /**
     * Builds a new GridLayoutManager at each call, with the column count read from an integer
     * resource; on e-ink, HeaderSpanLookup also gets that count.
     */
    fun setupGridLayout() {
        val typedValue = TypedValue()
        // With resolveRefs true, typedValue.data holds the resolved integer used as the span
        // count.
        resources.getValue(R.integer.rss_column_count, typedValue, true)
        gridLayoutManager = GridLayoutManager(context, typedValue.data)
        gridLayoutManager.spanSizeLookup = if (eink)
            HeaderSpanLookup(feedAdapter, typedValue.data)
        else
            GridSpanLookup(feedAdapter)
        recyclerView?.layoutManager = gridLayoutManager
    }

    fun updateEmptyState() {
        // The list counts as empty when it holds nothing but view types 12 and 6.
        val hasEmptyItems = feedAdapter.items.indices.all {
            val viewType = feedAdapter.getItemViewType(it)
            viewType == 12 || viewType == 6
        }
        val textView = requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        textView.setText(R.string.bookmarks_view_empty)
        textView.setCompoundDrawables(
            null,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_download_cloud_grey)?.apply {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to 120 by
                // 120 pixels here or the icon would not be drawn at a size.
                setBounds(0, 0, 120, 120)
            },
            null,
            null
        )
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextSecondary))
        textView.visibility = if (hasEmptyItems) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.flPlaceholderContainer)
            ?.visibility = if (hasEmptyItems) View.VISIBLE else View.GONE
        // Any source that is not a CollectionFeedSource, or has no collection, counts as not
        // "all".
        val isAllBookmarks = (feedAdapter.source as? CollectionFeedSource)?.collection?.key == "all"

        // For "all" the section label appears only when there are real items; other collections
        // keep it out of sight.
        if (isAllBookmarks) {
            if (hasEmptyItems) {
                mBookmarksSection.hide()
            } else {
                mBookmarksSection.show()
            }
        } else {
            if (userSettings.isEinkMode()) {
                mBookmarksSection.visibility = View.INVISIBLE
            } else {
                mBookmarksSection.hide()
            }
        }

        recyclerView?.let {
            if (hasEmptyItems) it.hide() else it.show()
        }
        // The TOC is disabled only for an empty "all" list; an empty named collection leaves it
        // enabled.
        mToolbarToc.isEnabled = !isAllBookmarks || !hasEmptyItems
    }

    companion object {
        const val PLACEHOLDER_INDEX = 0

        /**
         * True when selected's key is in filters, or when selected is "all" and filters is
         * non-empty; with filters {"work"}, "all" matches, with empty filters it does not, and
         * null never matches.
         */
        fun BookmarksFragment.matchesFilter(
            selected: Collection?,
            filters: Set<String>
        ) = selected != null && (selected.key in filters || filters.isNotEmpty() && selected.key == "all")
    }
}
