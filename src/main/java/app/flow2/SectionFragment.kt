/*
 * Shows one home-feed section as a scrolling list under a collapsing header that carries the
 * section's icon, title, subtitle and a follow control. onAttach stores the view-model factory,
 * and the activity-scoped SectionViewModel is built from it on first access. sectionState comes
 * from that view model's per-section source map, keyed by section id, so a source outlives a
 * single fragment instance. onViewCreated wires the header, the collapse animation and the feed
 * adapter. A scroll listener writes the first visible article back into the same view model.
 */
package app.flow2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talverex.ViewMode
import app.di4.AppContainer
import app.di8.ComponentHost
import app.di8.ComponentProvider
import app.account3.ViewClickDispatcher
import app.feed.cards.SectionHeaderHolder
import app.feed2.HomeFeedAdapter
import app.homefeed.CategoryFeedSource
import menu.MenuItem2
import app.section.SectionViewModel
import app.state2.DownloadController
import app.tasks2.UiUpdateRunnable
import app.ui2.ViewBounds
import io.reactivex.android.schedulers.AndroidSchedulers
import drawable.DrawableTinter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import kotlin.math.abs

class SectionFragment : FlowFragment() {

    /**
     * Each argument is read once, on first access. A missing or wrong-typed service becomes null,
     * and a missing section falls back to a HomeFeedSection built from "default".
     */
    private val service by lazy { argumentsOrEmpty.getParcelable<Parcelable>("arg_service") as? Service }
    val section by lazy { argumentsOrEmpty.getParcelable<Parcelable>("arg_section") as? HomeFeedSection ?: HomeFeedSection("default") }
    private val category by lazy { argumentsOrEmpty.getString("arg_category", "") }
    private val sectionType = ViewMode.Category

    /**
     * This must be assigned in onAttach before viewModel is first read. The activityViewModels
     * lambda reads it then, and an unset lateinit throws at that point.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel by activityViewModels<SectionViewModel> { viewModelProvider }
    /**
     * When a CategoryFeedSource is already stored under this section id, it is reused with
     * loadedCount reset to 0 and canLoadMore set to false. Otherwise a new source is built, given
     * this section, and stored in the map for later instances.
     */
    val sectionState by lazy {
        (viewModel.sources[section.id] as? CategoryFeedSource)?.apply {
            loadedCount = 0
            canLoadMore = false
        } ?: CategoryFeedSource(service, section, category, 20).apply {
            this.section = this@SectionFragment.section
            viewModel.sources[this@SectionFragment.section.id] = this
        }
    }

    private lateinit var toolbarIcon: ImageView
    private lateinit var toolbarSearch: ImageView
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarSubtitle: TextView
    private lateinit var holder: LinearLayout
    private lateinit var categoryHeaderHolder: View
    /**
     * Set by the app-bar offset listener and read by createMenuItems to decide whether the follow
     * entry is shown.
     */
    private var isCollapsed: Boolean = false

    override fun getViewMode(): ViewMode { return sectionType }

    override fun createMenuItems(): ArrayList<MenuItem2> {
        val menu = super.createMenuItems()
        // The follow item goes into the menu only when the header is fully collapsed and the
        // source has an interest id, since the in-header follow button is faded out in that state.
        if (isCollapsed && sectionState.interestId != null) {
            val downloadController = DownloadController.instance
            val supported = downloadController.isSupported(sectionState.interestId)
            val title = if (supported) resources.getString(R.string.following) else resources.getString(R.string.follow)
            menu.add(MenuItem2(0, R.drawable.ic_follow_boxed, title, null, InterestSelectCallback(downloadController, this, supported)))
        }
        return menu
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = (ComponentHost.Holder.instance as ComponentProvider).viewModelProvider.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleCurrentPosition.isGone = true
        toolbarIcon = view.findViewById(R.id.iv_icon)
        toolbarSearch = view.findViewById(R.id.search)
        toolbarTitle = view.findViewById(R.id.tv_title)
        holder = view.findViewById(R.id.title_holder)
        toolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)

        val profileProvider = AppContainer.instance.profileProvider
        // Search visibility is only changed when a parent router is found. It is hidden when the
        // profile provider reports it can open externally.
        findParentRouter()?.let { router -> toolbarSearch.isVisible = !profileProvider.canOpenExternally(view.context, router) }

        loadingView.visibility = View.GONE
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.article_flow_appbar)
        val collapsingToolbarLayout = view.findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)
        val layoutParams = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        val followButton = view.findViewById<Button>(R.id.follow_button)

        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE

        // The follow button exists only for interest-backed sections. It starts hidden when the
        // controller is not available, and its label and click handler are filled in only after
        // the availability subject emits true.
        if (sectionState.interestId != null) {
            followButton.visibility = View.VISIBLE
            if (!DownloadController.instance.isAvailable) {
                followButton.visibility = View.GONE
            }

            val downloadController = DownloadController.instance
            val disposable = downloadController.getAvailableSubject().observeOn(AndroidSchedulers.mainThread()).subscribe { isAvailable ->
                if (isAvailable) {
                    val supported = downloadController.isSupported(sectionState.interestId)
                    followButton.text = if (supported) view.resources.getString(R.string.following) else view.resources.getString(R.string.follow)
                    // The click passes the inverse of the support state that was read at the last
                    // emission, so the same button acts as either follow or unfollow.
                    followButton.setOnClickListener { downloadController.runWhenReady(sectionState.interestId, UiUpdateRunnable(5, this@SectionFragment), !supported) }
                }
            }
            // The subscription goes into the fragment's shared disposables so its lifetime is tied
            // to them rather than left open.
            disposables.add(disposable)
        }
        setFooter(null)
        layoutParams.scrollFlags = 19
        toolbarContainer.visibility = View.VISIBLE
        categoryHeaderHolder.visibility = View.VISIBLE

        // Sizes and window positions are only valid after layout, so the offset listener is
        // registered from the first global layout pass.
        holder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                holder.pivotX = 0f
                holder.pivotY = holder.height / 2f
                val holderRect = ViewBounds.getViewRectInWindow(view.context as Activity, holder)
                val backRect = ViewBounds.getViewRectInWindow(view.context as Activity, backButton)
                // Despite its name, this value is the horizontal gap between the back button's
                // right edge and the title holder's left edge. For example, a back button ending
                // at 120 and a holder starting at 160 give 40.
                val verticalOffset = holderRect.left - backRect.right

                // Fades the icon and follow button and shrinks/shifts the title as the app bar collapses
                appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
                    val alpha = 1f - abs(offset.toFloat() / appBarLayout.totalScrollRange)
                    // Scale runs from 0.6 when collapsed (alpha 0) to about 1.0 when expanded
                    // (alpha 1).
                    val scale = 0.6f + alpha * 0.39999998f
                    // This works out to verticalOffset * (1 - alpha). With a gap of 40, alpha 1
                    // gives 0 and alpha 0.5 gives 20, so the holder slides left by up to the full
                    // gap as the bar collapses.
                    val translation = -verticalOffset * alpha + verticalOffset
                    // This is exactly zero only when the offset equals the full scroll range.
                    isCollapsed = alpha.toDouble() == 0.0
                    appBar.findViewById<View>(R.id.iv_icon).apply { this.alpha = alpha; this.scaleX = alpha; this.scaleY = alpha }
                    followButton.alpha = alpha
                    holder.translationX = -translation
                    holder.scaleX = scale
                    holder.scaleY = scale
                })
                // Removing the layout listener makes the offset listener register once. Without
                // it, every later layout pass would add another one.
                holder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        appBarLayout.setBackgroundColor(ContextCompat.getColor(view.context, R.color.colorNavigationBar))

        val iconRes = SectionHeaderHolder.SectionStyles.iconFor(section.type, section.name ?: null)
        // The section icon is shown and tinted only for sections without an interest id. Interest
        // sections use the follow button instead.
        if (iconRes != null && sectionState.interestId == null) {
            toolbarIcon.setImageResource(iconRes)
            toolbarIcon.visibility = View.VISIBLE
            DrawableTinter.tint(toolbarIcon.drawable, SectionHeaderHolder.SectionStyles.colorFor(view.context, section.name ?: null))
        } else {
            toolbarIcon.visibility = View.GONE
        }

        toolbarTitle.text = section.title ?: null
        if (sectionState.localeName != null) {
            toolbarSubtitle.visibility = View.VISIBLE
            toolbarSubtitle.text = sectionState.localeName
        } else {
            toolbarSubtitle.visibility = View.GONE
        }

        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null

        // The adapter is built from the reused or fresh source, so a recreated fragment shows the
        // same source object.
        adapter = HomeFeedAdapter(sectionState, homeFeedCallbacks, previewViewModel.networkConfig, previewViewModel.layoutManager, sectionType, { findParentRouter() })
        recyclerView?.adapter = adapter
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager?

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A null layout manager yields position 0. An empty list yields -1 from
                // findFirstVisibleItemPosition, which is skipped.
                val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                if (firstVisiblePosition != -1) {
                    val article = adapter.getArticleAt(firstVisiblePosition)
                    if (article != null) {
                        // Only non-null articles overwrite the stored entry, so the last known
                        // article for this section id is kept.
                        viewModel.articles[section.id] = article
                    }
                }
            }
        })
    }

    override fun bindViewClicks(dispatcher: ViewClickDispatcher) {
        super.bindViewClicks(dispatcher)
        // The back button is rebound to a ClickHandler built with 0, the dispatcher and this
        // fragment, after the base class has bound its own clicks.
        backButton.setOnClickListener(ClickHandler(0, dispatcher, this))
    }
}
