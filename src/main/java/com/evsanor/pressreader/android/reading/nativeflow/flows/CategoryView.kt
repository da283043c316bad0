/*
 * Builds the screen for one category section inside the native smart flow. It reuses or creates a
 * CategoryDataProvider kept in an activity-scoped CategoryViewModel under the section id, then
 * sets up the collapsing header (search button, icon, title, subtitle, follow button, theme tints)
 * and attaches a FlowAdapter to the recycler view. The view model is state shared between views:
 * flowStates keeps providers across CategoryView instances, and articleItems keeps the item at the
 * first visible position for each section as the list scrolls. For interest sections, the follow
 * button stays in step with InterestsManager through a subscription in disposables, and the menu
 * can carry a follow entry.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aj.CategoryViewModel
import bj.ArticlePreviewLayoutManager
import com.appboy.ui.widget.b_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.smartflow.SmartFlow.FlowMode
import cj.FlowAdapter
import ep.odyssey.PdfDocumentController
import fi.interestsFollowUpdate
import gi.CategoryDataProvider
import ik.screenRect
import io.reactivex.android.schedulers.AndroidSchedulers
import kk.MenuNavItem
import pi.FlowListener
import pi.ItemClickListener
import pi.scaleTitle
import qa.ToggleFollowListener
import ri.InterestsManager
import vi.SectionIcons
import component.AppComponent

class CategoryView(
    val smartFlowView: NativeSmartFlow,
    listener: FlowListener,
    pdf: PdfDocumentController,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    val service: Service,
    val section: HomeFeedSection,
    val category: String
) : FlowBlockListView(smartFlowView, FlowMode.Category, listener, pdf, articlePreviewLayoutManager) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Scoped to the hosting activity, so every CategoryView in that activity shares the same maps.
     * The context must be an AppCompatActivity, or this cast throws ClassCastException during
     * construction.
     */
    private val viewModel = ViewModelProvider(context as AppCompatActivity).get(CategoryViewModel::class.java)

    private val dataProvider: CategoryDataProvider

    /**
     * Only getMenuNavItems reads this flag; while it is false, no follow entry is added, even for
     * interest sections.
     */
    var showFollowItem = false


    init {
        // A provider stored earlier under this section id is reused, with its position reset to
        // DEFAULT_INDEX and isLoaded cleared. The cast assumes that whatever sits under this id is
        // a CategoryDataProvider.
        dataProvider =
            if (viewModel.flowStates[section.id] != null) {
                (viewModel.flowStates[section.id] as CategoryDataProvider).apply {
                    currentIndex = DEFAULT_INDEX
                    isLoaded = false
                }
            } else {
                CategoryDataProvider(service, section, category).apply {
                    // Once registered, the next CategoryView built for the same section id takes
                    // the reuse branch above.
                    viewModel.flowStates[section.id] = this
                }
            }

        hideTitle()

        val icon = findViewById<ImageView>(R.id.iv_icon)
        val searchBtn = findViewById<ImageView>(R.id.search)
        val title = findViewById<TextView>(R.id.tv_title)
        val final_title_holder = findViewById<LinearLayout>(R.id.title_holder)
        val subtitle = findViewById<TextView>(R.id.tv_subtitle)
        val categoryHeaderHolder = findViewById<View>(R.id.category_header_holder)

        if (AppComponent.get().getSearchController()
                .isSearchHidden(context, smartFlowView)) {
            searchBtn.visibility = View.GONE
        } else {
            searchBtn.visibility = View.VISIBLE
        }


        searchView.visibility = View.GONE

        val layoutAppBar =  findViewById<AppBarLayout>(R.id.article_flow_appbar)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)
        val layoutParams = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        val followButton = findViewById<Button>(R.id.follow_button)

        findViewById<View>(R.id.toolbar_extender).visibility = View.GONE

        // Only interest sections get a follow button, and it is hidden again when InterestsManager
        // reports itself disabled. The follow-change subscription is still added in that case.
        if (dataProvider.isInterest) {
            followButton.visibility = View.VISIBLE
            if (!InterestsManager.instance.isEnabled()) followButton.visibility = View.GONE

            // Changes are delivered on the main thread because the handler is given followButton.
            // The subscription is kept in disposables, so it is released along with them.
            disposables.add(
                InterestsManager.instance.observeFollowChanges()
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(
                        interestsFollowUpdate(InterestsManager.instance, this, followButton)
                    )
            )
        }

        setToolbarTitle(null, null)

        // The header scrolls away with the content, stops at its collapsed height, and snaps fully
        // open or closed when scrolling ends.
        layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        menuIcon.visibility = View.VISIBLE

        categoryHeaderHolder.visibility = View.VISIBLE
        // The title holder's size and screen position exist only after layout, so the app bar
        // offset listener is attached in the first global layout pass.
        final_title_holder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                final_title_holder.pivotX = 0F
                // The pivot sits at the left edge and vertical centre, so any scaling keeps the
                // title anchored on its left side.
                final_title_holder.pivotY = final_title_holder.height / 2F

                // This is the gap in screen pixels from the home icon's right edge to the title
                // holder's left edge. For example, a holder starting at 160 and an icon ending at
                // 112 give an offset of 48.
                val iconOffset = (final_title_holder.screenRect(context as Activity).left
                        - homeIcon.screenRect(context as Activity).right)
                layoutAppBar.addOnOffsetChangedListener(
                    scaleTitle(
                        layoutAppBar,
                        iconOffset,
                        this@CategoryView,
                        followButton
                    )
                )
                // Removing the listener after its first run attaches the offset listener once;
                // otherwise every later layout pass would add another.
                final_title_holder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val themeAttributeColor = TypedValue()

        context.theme.resolveAttribute(
            R.attr.feedCardBackground, themeAttributeColor, true)

        layoutAppBar.setBackgroundColor(themeAttributeColor.data)

        // This reuses themeAttributeColor and overwrites its data, which is why the app bar
        // background was applied first.
        context.theme.resolveAttribute(
            R.attr.navigationIconColor, themeAttributeColor, true)

        homeIcon.drawable.setTint(themeAttributeColor.data)
        menuIcon.drawable.setTint(themeAttributeColor.data)
        searchBtn.drawable.setTint(themeAttributeColor.data)

        val vector = SectionIcons.getIconResource(section.icon, section.color)

        // Interest sections never show the section icon, even when SectionIcons returns one for
        // this icon and color.
        if (vector != null && !dataProvider.isInterest) {
            icon.setImageResource(vector)
            icon.visibility = View.VISIBLE
            icon.drawable.setTint(SectionIcons.getIconTint(section.color, context))
        } else {
            icon.visibility = View.GONE
        }
        title.text = section.title
        // The subtitle view is collapsed when the provider has no subtitle, so it takes no space
        // under the title.
        if (dataProvider.subtitle != null) {
            subtitle.visibility = View.VISIBLE
            subtitle.text = dataProvider.subtitle
        } else {
            subtitle.visibility = View.GONE
        }

        // With both scrims null, no overlay colour is drawn over the collapsed toolbar or status
        // bar.
        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null

        // The adapter is created only after the provider has been reset or registered above, so
        // the list shows the provider's current state.
        adapter = FlowAdapter (dataProvider, flowListener, tracker, itemFactory, mode,
            true, ItemClickListener(this, 0))
        recyclerView.adapter = adapter

        // The cast allows null; ScrollListener then treats the first visible position as 0.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        recyclerView.addOnScrollListener(ScrollListener(layoutManager, this))
    }

    /**
     * Adds a Follow or Following entry to the parent's items only when showFollowItem is set, the
     * section is an interest and interestId is not null. The label and ToggleFollowListener both
     * use the follow state read at the moment the menu is built.
     */
    override fun getMenuNavItems(): ArrayList<MenuNavItem> {
        val navItems = super.getMenuNavItems()
        if (showFollowItem && dataProvider.isInterest) {
            dataProvider.interestId?.let {
                val isFollowing = InterestsManager.instance.isFollowing(
                    it
                )
                navItems.add(
                    MenuNavItem(
                        0, R.drawable.ic_follow_boxed,
                        if (isFollowing) resources.getString(R.string.following)
                        else resources.getString(R.string.follow),
                        null,
                        ToggleFollowListener(
                            InterestsManager.instance,
                            this,
                            isFollowing
                        )
                    )
                )
            }
        }
        return navItems
    }

    override fun setBackButton(resId: Int, isShown: Boolean, isEnabled: Boolean, listener: OnClickListener?) {
        // The home icon takes resId as its image, and backEnabled records isEnabled.
        backEnabled = isEnabled
        homeIcon.setImageResource(resId)
        homeIcon.setOnClickListener(listener)
        homeIcon.setOnClickListener(b_2(listener, this))
    }

    /**
     * After each scroll event, stores the item at the first visible position in the shared view
     * model under this section's id.
     */
    class ScrollListener(
        private val manager: LinearLayoutManager?,
        private val view: CategoryView
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A null layout manager yields position 0, so the first item is recorded.
            val pos = manager?.findFirstVisibleItemPosition() ?: 0
            // NO_POSITION (-1) is returned when no item is visible, for example for an empty list,
            // and nothing is stored then.
            if (pos != RecyclerView.NO_POSITION) {
                val id = view.adapter.getItem(pos)
                if (id != null) {
                    // This replaces the earlier entry for the section; a null item leaves the last
                    // stored entry in place.
                    view.viewModel.articleItems[view.section.id] = id
                }
            }
        }
    }
}
