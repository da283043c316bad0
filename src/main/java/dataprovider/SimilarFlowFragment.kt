/*
 * Shows the similar-stories feed for one source article under a collapsing toolbar. onAttach gets
 * the view model and gives it the source article, which is copied only there, so flowSource must
 * be set before the fragment attaches. onViewCreated starts a collector that turns each Loaded
 * event into a toolbar title and a new feed adapter. It then sends that event itself, building the
 * feed on first use and reusing the view model's copy after that. Finally it binds the toolbar
 * views, sets the collapse behaviour and registers a one-time layout listener that wires up the
 * offset animation.
 */
package dataprovider

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.reader2.Article
import flows.ChannelUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import app.di8.ComponentHost
import app.di8.ComponentProvider
import app.feed2.HomeFeedAdapter
import app.homefeed.SimilarStoriesFeed
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.billing.tasks.ServiceHolder
import app.talverex.ViewMode

class SimilarFlowFragment : FlowFragment() {
    /**
     * Factory taken from the component host in onAttach and used to create the view model.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private lateinit var viewModel: SimilarFlowViewModel
    var flowSource: Article? = null
    /**
     * Public, along with llHolder, bFollowButton and appBarLayout, because
     * TitleHolderLayoutListener and AppBarOffsetListener read these views directly.
     */
    lateinit var ivToolbarIcon: ImageView
    private lateinit var ivToolbarSearch: ImageView
    private lateinit var tvToolbarTitle: TextView
    private lateinit var tvToolbarSubtitle: TextView
    lateinit var llHolder: LinearLayout
    private lateinit var vCategoryHeaderHolder: View
    lateinit var bFollowButton: Button
    lateinit var appBarLayout: AppBarLayout
    private lateinit var lCollapsingToolbar: CollapsingToolbarLayout
    private lateinit var vToolbarExtender: View

    val flowType = ViewMode.Similar

    override fun getViewMode() = flowType

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = (ComponentHost.Holder.instance as ComponentProvider).viewModelProvider.get()
        // Scoped to this fragment's viewModelStore, so the view model and its dataProvider outlive
        // a recreated view.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(SimilarFlowViewModel::class.java)
        viewModel.source = flowSource
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lifecycleOwner = viewLifecycleOwner
        // Tied to the view lifecycle, the collector stops when the view drops below RESUMED and
        // restarts on resume; collectLatest cancels the handling of an event when a newer one
        // arrives.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.events.collectLatest { event ->
                    when (event) {
                        is ItemState.Loaded -> {
                            // This body runs only once the view reaches RESUMED, which is after
                            // onViewCreated has assigned tvToolbarTitle further down.
                            tvToolbarTitle.text = event.feed.buildTitle()
                            homeFeedAdapter = HomeFeedAdapter(event.feed, homeFeedCallbacks, previewViewModel.networkConfig, previewViewModel.layoutManager, flowType, null)
                            recyclerView?.adapter = feedAdapter
                        }
                    }
                }
            }
        }

        // On a recreated view the feed already built is sent again rather than rebuilt; the
        // conflated channel holds the event until the collector starts.
        if (viewModel.dataProvider != null) {
            ChannelUtils.send(viewModel.eventChannel, viewModel.viewModelScope, ItemState.Loaded(viewModel.dataProvider!!))
        } else {
            // First creation only: builds the feed from the service and the source article, and
            // stores it in the view model for reuse.
            val sim = SimilarStoriesFeed(ServiceHolder.getService())
            sim.article = viewModel.source
            viewModel.dataProvider = sim
            ChannelUtils.send(viewModel.eventChannel, viewModel.viewModelScope, ItemState.Loaded(viewModel.dataProvider!!))
        }

        ivToolbarIcon = view.findViewById(R.id.iv_icon)
        ivToolbarSearch = view.findViewById(R.id.search)
        tvToolbarTitle = view.findViewById(R.id.tv_title)
        llHolder = view.findViewById(R.id.title_holder)
        tvToolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        vCategoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        bFollowButton = view.findViewById(R.id.follow_button)
        appBarLayout = view.findViewById(R.id.article_flow_appbar)
        lCollapsingToolbar = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        vToolbarExtender = view.findViewById(R.id.toolbar_extender)

        // Search is hidden whenever the navigation controller reports that it can open externally
        // for this context and parent router.
        ivToolbarSearch.visibility = if (viewModel.navigationController.canOpenExternally(view.context, findParentRouter())) View.GONE else View.VISIBLE
        vToolbarExtender.visibility = View.GONE

        backButton.visibility = View.GONE
        toolbarBar.visibility = View.VISIBLE
        vCategoryHeaderHolder.visibility = View.VISIBLE
        ivToolbarIcon.visibility = View.GONE
        tvToolbarSubtitle.visibility = View.GONE

        updateTitle(null)

        val params = lCollapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        // The toolbar scrolls away with the content, stops at its collapsed height and snaps to
        // either fully expanded or fully collapsed.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        lCollapsingToolbar.contentScrim = null
        lCollapsingToolbar.statusBarScrim = null

        // Positions can only be measured after layout, so the offset animation is wired up from a
        // layout listener rather than here.
        llHolder.viewTreeObserver.addOnGlobalLayoutListener(TitleHolderLayoutListener(this@SimilarFlowFragment, view))

        titleCurrentPosition.visibility = View.GONE
    }
}
