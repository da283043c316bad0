/*
 * Shows the top-news feed as a pull-to-refresh list with a collapsing toolbar, built on
 * FlowFragment's shared list, adapter and search view. onCreate gets the view-model factory from
 * the component holder and reads any saved scroll state. onCreateView inflates the layout and
 * checks its required views. onViewCreated wires refresh, starts the state and effect collectors,
 * then calls setupList, whose onLoaded runnable applies the saved scroll position once.
 * onSaveInstanceState records the first visible row and its pixel offset for the next onCreate.
 */
package homefeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.view.RecyclerViewEx
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.pressreader.android.hc.R

import kotlinx.coroutines.launch

import bindings.CoordinatorBinding
import bindings.SwipeRefreshBinding
import app.di8.ComponentHost as HomeFeedComponent
import app.di8.ComponentProvider as HomeFeedComponentImpl
import app.di4.AppContainer
import app.feed2.HomeFeedAdapter as ReaderBookmarkRepository
import feedui.CallbacksAdapter
import feedui.HomeFeedCallbacks
import article.vote.PageSizer as LayoutManager
import menu.MenuItem2
import app.talverex.ViewMode
import app.reader2.Article
import hub.items.ArticleItem
import app.pdf.ArticleImageLoader as NetworkConfig
import app.homefeed.HomeFeedRepository
import app.ui.support.hide
import app.ui.support.show
/**
 * Most overrides are final; subclasses can change only how the adapter and the callbacks listener
 * are built, through createRepository and wrapListener.
 */
open class HomeFeedFragment : FlowFragment() {

    private val viewMode = ViewMode.TopNews

    /**
     * Assigned in onCreate; the viewModels delegate reads it on first access, so touching
     * viewModel before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Set at the end of onCreateView; null until then.
     */
    var binding: CoordinatorBinding? = null

    val viewModel: HomeFeedViewModel by viewModels { viewModelProvider }

    /**
     * -1 is RecyclerView.NO_POSITION, which onLoaded treats as nothing to restore.
     */
    var scrollPosition: Int = -1
    /**
     * Filled from saved state with the first visible article's displayTitle, or an empty string
     * when that row is no article.
     */
    var scrollArticleId: String? = ""
    var scrollOffset: Int = 0

    private val injectArticleId by lazy { arguments?.getString(INJECT_ARTICLE_ID) }
    /**
     * Reads as false when there are no arguments or the key is absent.
     */
    private val fromWidget by lazy { arguments?.getBoolean(FROM_WIDGET, false) ?: false }

    fun setupList() {
        // An article id passed in arguments is ignored when the fragment comes from the widget, so
        // the repository then gets null.
        val repo = HomeFeedRepository(if (fromWidget) null else injectArticleId)
        // Restores the saved scroll position once the list is ready
        val onLoaded = Runnable {
            // Applies only once: for a saved position 7 with offset -120, row 7 is placed 120 px
            // above the list top, then the reset to -1 makes later loads skip this.
            if (scrollPosition != RecyclerView.NO_POSITION) {
                (recyclerView?.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(scrollPosition, scrollOffset)
                scrollPosition = RecyclerView.NO_POSITION
            }
        }
        // Goes through the open hooks, so a subclass can swap in its own adapter and its own
        // callbacks wrapper.
        flowAdapter = createRepository(
            repo, wrapListener(callbacks),
            flowContext.networkConfig,
            flowContext.layoutManager,
            viewMode,
            onLoaded,
        )
        // recyclerView is nullable here, so these steps are skipped while the list view is absent.
        recyclerView?.adapter = flowAdapter
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        listContainer.show()
    }

    final override fun getDataSource(): ViewMode = viewMode

    final override fun getMenuItems(): ArrayList<MenuItem2> {
        val items = super.getMenuItems()
        // Makes sure the view model is created
        viewModel
        // The edit-interests entry is added only when the interests feature is enabled.
        if (AppContainer.instance().appInfo.interests.isEnabled) {
            items.add(
                MenuItem2(0, R.drawable.ic_interests_list,
                    getString(R.string.onboarding_edit_interests),
                    null) { onEditInterestsClicked() }
            )
        }
        return items
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate and come before viewModel is read; the cast throws
        // ClassCastException if the holder is not a ComponentProvider.
        viewModelProvider = (HomeFeedComponent.Holder.instance as HomeFeedComponentImpl).viewModelProvider.get()
        // Only on recreation; keys absent from the bundle read back as 0 for the ints and null for
        // the id.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(HOME_FEED_SCROLL_POSITION)
            scrollArticleId = savedInstanceState.getString(HOME_FEED_SCROLL_ARTICLE_ID)
            scrollOffset = savedInstanceState.getInt(HOME_FEED_SCROLL_OFFSET)
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Not attached to the container; the fragment manager adds the returned root.
        val view = inflater.inflate(R.layout.article_flow_home_feed_fragment, container, false)

        // Every required child view must be present, as with generated view bindings
        val pullable = ViewBindings.findChildViewById<View>(view, R.id.article_flow_pullable_recycler_view)
            ?: throw missingView(view, R.id.article_flow_pullable_recycler_view)
        // Only checks that the list is inside the refresh layout; the result is not kept.
        ViewBindings.findChildViewById<RecyclerViewEx>(pullable, R.id.list)
            ?: throw missingView(pullable, R.id.list)
        // Throws ClassCastException if the pullable view is not a SwipeRefreshLayoutEx; the same
        // view serves as root and as the refresh layout of the inner binding.
        val refreshLayout = pullable as SwipeRefreshLayoutEx
        val inner = SwipeRefreshBinding(refreshLayout, refreshLayout)

        val toolbar = ViewBindings.findChildViewById<View>(view, R.id.article_flow_toolbar)
            ?: throw missingView(view, R.id.article_flow_toolbar)
        toolbar as AppBarLayout
        // Each toolbar child must exist; the first id not found throws, naming that id.
        for (id in intArrayOf(
            R.id.article_flow_collapsing_toolbar_layout,
            R.id.article_flow_expanded_toolbar,
            R.id.articleFlowSearchView,
            R.id.category_header_holder,
            R.id.change_cover,
            R.id.follow_button,
            R.id.homeIcon,
            R.id.homeIcon_container,
            R.id.homefeed_logo,
            R.id.icons,
            R.id.iconsWithSearch,
            R.id.interest_title,
            R.id.interest_title_container,
            R.id.iv_icon,
            R.id.menu,
            R.id.progress,
            R.id.search,
            R.id.title_current_position,
            R.id.title_holder,
            R.id.toolbar,
            R.id.toolbarBackgroundView,
            R.id.toolbar_extender,
            R.id.toolbar_menu_toc,
            R.id.toolbar_spinner,
            R.id.toolbar_spinner_masthead,
            R.id.toolbar_text,
            R.id.toolbar_toc,
            R.id.tv_bookmark_section,
            R.id.tv_subtitle,
            R.id.tv_title,
        )) {
            ViewBindings.findChildViewById<View>(toolbar, id) ?: throw missingView(toolbar, id)
        }

        // The root must be a CoordinatorLayout; it is passed both as root and as the coordinator
        // of the binding.
        val root = view as CoordinatorLayout
        for (id in intArrayOf(R.id.search_tint_parent, R.id.tv_empty_data_placeholder)) {
            ViewBindings.findChildViewById<View>(view, id) ?: throw missingView(view, id)
        }
        binding = CoordinatorBinding(root, inner, root)
        return root
    }

    /**
     * The message carries the full resource name of the missing id, so a layout mismatch can be
     * traced from the crash.
     */
    private fun missingView(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(id)))

    final override fun onSaveInstanceState(outState: Bundle) {
        // Safe cast: with no layout manager nothing is written to the state bundle.
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
        val currentState = Bundle()
        if (layoutManager != null) {
            val firstVisiblePosition: Int = layoutManager.findFirstVisibleItemPosition()
            // Rows whose entry is not an ArticleItem give no article, and the saved id becomes an
            // empty string.
            val currentArticle: Article? =
                if (firstVisiblePosition == RecyclerView.NO_POSITION) null else (flowAdapter.getItem(firstVisiblePosition).entry as? ArticleItem)?.article
            val articleId: String = currentArticle?.displayTitle ?: ""
            currentState.apply {
                putInt(HOME_FEED_SCROLL_POSITION, firstVisiblePosition)
                putString(HOME_FEED_SCROLL_ARTICLE_ID, articleId)
                // The offset is the view's top in pixels, negative when the row is partly scrolled
                // off; it is saved only when the row's view is laid out.
                val firstVisibleView =
                    if (firstVisiblePosition != RecyclerView.NO_POSITION) layoutManager.findViewByPosition(firstVisiblePosition) else null
                if (firstVisibleView != null) {
                    putInt(HOME_FEED_SCROLL_OFFSET, firstVisibleView.top)
                }
            }
        }
        // The state built above, not outState, is what is handed to the superclass.
        super.onSaveInstanceState(currentState)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchView.setIconifiedByDefault(false)
        headerView.hide()
        searchView.setIconifiedByDefault(false)

        // The refresh listener gets both the layout and this fragment.
        binding?.inner?.swipeRefreshLayout?.let {
            it.setOnRefreshListener(PullRefreshListener(it, this))
        }

        val model = viewModel
        val stateOwner = viewLifecycleOwner
        // Both collectors are tied to the view lifecycle: they stop when it drops below STARTED
        // and start again each time it returns.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                HomeFeedResumeCollector(stateOwner, model.readOnlyStateFlow, this@HomeFeedFragment).collect()
            }
        }
        val effectOwner = viewLifecycleOwner
        effectOwner.lifecycleScope.launch {
            effectOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                HomeFeedScrollCollector(effectOwner, model.readOnlyEffectFlow, this@HomeFeedFragment).collect()
            }
        }

        // Runs after the collectors are launched, so the adapter is created with the view already
        // observing the view model.
        setupList()

        // With add-to-interests off, the search text cannot take focus, and a touch goes to
        // NavigateOnTouchListener instead of opening the keyboard.
        if (!viewModel.appConfiguration.searchSettings.addToInterestsEnabled) {
            searchView.textView.run {
                isFocusable = false
                isFocusableInTouchMode = false
                setOnTouchListener(NavigateOnTouchListener(this@HomeFeedFragment))
            }
        }
    }

    /**
     * The flow's own requests (the host's callbacks, the flow's comment listener) take it; this
     * does nothing when they are not a HomeFeedModule.
     */
    private fun onEditInterestsClicked() {
        (previewViewModel.commentListener as? HomeFeedModule)?.openInterestsPage()
    }

    /**
     * Throws NullPointerException if repo or networkConfig is null; runnable is passed on
     * unchanged as the adapter's load callback.
     */
    open fun createRepository(
        repo: HomeFeedRepository?,
        listener: HomeFeedCallbacks,
        networkConfig: NetworkConfig?,
        layoutManager: LayoutManager,
        mode: ViewMode,
        runnable: Runnable?,
    ): ReaderBookmarkRepository = ReaderBookmarkRepository(
        repo!!, listener, networkConfig!!, layoutManager, mode, runnable
    )

    /**
     * The default wraps the listener, which may be null, in a CallbacksAdapter subclass.
     */
    open fun wrapListener(listener: HomeFeedCallbacks?): HomeFeedCallbacks = ListenerWrapper(listener)

    companion object {
        const val INITIAL_POSITION = 0

        // Argument and saved-state keys are prefixed with the class name to keep them apart from
        // other keys in the same bundles.
        private const val INJECT_ARTICLE_ID = "HomeFeedFragment.inject_article_id"
        private const val FROM_WIDGET = "HomeFeedFragment.from_widget"
        private const val HOME_FEED_SCROLL_POSITION = "HomeFeedFragment.Home_feed_scroll_position"
        private const val HOME_FEED_SCROLL_ARTICLE_ID = "HomeFeedFragment.Home_feed_scroll_article_id"
        private const val HOME_FEED_SCROLL_OFFSET = "HomeFeedFragment.Home_feed_scroll_offset"
    }

    /**
     * Adds nothing to CallbacksAdapter; it gives wrapListener a private concrete type to return.
     */
    private class ListenerWrapper(listener: HomeFeedCallbacks?) : CallbacksAdapter(listener)

}
