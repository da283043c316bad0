/*
 * Shared base for the publication screens: it holds the toolbar and the slide-in filter panel,
 * turns a choice made in either into a NewspaperFilter, and navigates with it. Subclasses hand in
 * views through setToolbar and setFilterView, which also attach listeners, and onDestroyView
 * clears both. A filter choice goes first to a parent fragment that implements
 * FilterRequestListener and otherwise through the app navigator. A back-stack listener is
 * registered in onAttach and removed in onDetach, and it calls onFilterFragmentAdded when an
 * EmptyFragment attaches. isDismissible returns true only when it has just started closing a
 * visible filter panel.
 */
package app.publications2

import app.nav.AppNavigator
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.di4.AppContainer
import app.fragments.FragmentCallbacks
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import display.DisplayUtils
import app.banner.FilterItem
import app.ui4.BaseFragment
import app.ui4.EmptyFragment
import catalog.Category
import catalog.Country
import catalog.Language
import app.ui.resolveThemeAttribute
import app.publications.hub.HubFilterSource
import app.publications.hub.ViewModelSource

abstract class BasePublicationsFragment : BaseFragment() {

    @JvmField
    protected var toolbar: PublicationsToolbar? = null
    /**
     * Set only through setFilterView, so a non-null panel always has this fragment's listener
     * attached.
     */
    var filterView: PublicationsFilterView? = null
        private set
    /**
     * Back-stack listener on the router fragment; its attach callback is set once in init, before
     * onAttach registers it.
     */
    private val fragmentCallbacks = FragmentCallbacks()
    var rootView: View? = null

    init {
        fragmentCallbacks.onFragmentAttached = { _, fragment, _ ->
            if (fragment is EmptyFragment) {
                // An EmptyFragment attaching is treated as the filter panel's fragment being
                // added, and subclasses react through refreshFilters.
                onFilterFragmentAdded()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When routerFragment is null no listener is added, and onFilterFragmentAdded is then
        // never called.
        routerFragment?.addOnBackStackChangedListener(fragmentCallbacks)
    }

    /**
     * Binds the toolbar to the current filter data, which is the country, category, language and
     * region lists from the filter live data, together with the given sections. If no data has
     * been posted yet, the toolbar stays unbound, though a toolbar that is always collapsed still
     * gets its fixed title.
     */
    open fun updateToolbarItems(
        sections: List<FilterItem>?,
        forceHide: Boolean
    ) {
        var isFilterItem = toolbar
        if (isFilterItem != null && isFilterItem.alwaysCollapsed) {
            isFilterItem.showFixedTitle()
        }
        // The local name shadows the toolbar field, so the field is read again through
        // this.toolbar below.
        val toolbar: HubFilterSource.FilterData? = getChildFragments().filterLiveData.value
        if (toolbar != null) {
            isFilterItem = this.toolbar
            if (isFilterItem != null) {
                isFilterItem.bind(
                    getChildFragments(),
                    createAllFilter(),
                    toolbar.countries,
                    toolbar.categories,
                    toolbar.languages,
                    toolbar.regions,
                    sections
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both references here stops the fragment from holding views of a destroyed
        // layout; with null, each setter only clears its field.
        setFilterView(null)
        setToolbar(null)
    }

    /**
     * Removes the listener before super.onDetach, and subclasses cannot override this, so it
     * always pairs with the registration in onAttach.
     */
    final override fun onDetach() {
        routerFragment?.removeOnBackStackChangedListener(fragmentCallbacks)
        super.onDetach()
    }

    /**
     * True only when a visible filter panel was found and its hide animation started, so the close
     * is handled here.
     */
    override fun isDismissible(): Boolean {
        return hideFilterView()
    }

    /**
     * Starts the hide animation of a visible filter panel and returns true; it returns false when
     * there is no panel or the panel is not VISIBLE (0). The view becomes GONE only when the
     * animation ends, so until then it still reads as visible, and a second call starts another
     * animation.
     */
    fun hideFilterView(): Boolean {
        val view = this.filterView
        if (view != null && view.visibility == 0) {
            val listener = HideOnAnimationEndListener(view)
            // A panel wrapped in a container fades out over 150 ms while moving up 50 dp over 250
            // ms; the set ends with the longer of the two, so GONE is applied after 250 ms.
            if (view.isContainerWrapped()) {
                val objectAnimator = ObjectAnimator.ofFloat(
                    view as Any?,
                    "alpha",
                    *floatArrayOf(1.0f, 0.0f)
                )
                objectAnimator.setDuration(150L).interpolator = LinearInterpolator()
                val objectAnimator2 = ObjectAnimator.ofFloat(
                    view as Any?,
                    "translationY",
                    *floatArrayOf(0.0f, (-DisplayUtils.dpToPx(50).toFloat()).toFloat())
                )
                objectAnimator2.setDuration(250L).interpolator = AccelerateInterpolator()
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimator2).with(objectAnimator)
                animatorSet.addListener(listener)
                animatorSet.start()
            } else {
                // Otherwise the panel slides down by its own height over 250 ms; for a panel 600
                // px tall, translationY goes from 0 to 600.
                val height = view.height
                val objectAnimator3 = ObjectAnimator.ofFloat(
                    view as Any?,
                    "translationY",
                    *floatArrayOf(0.0f, height.toFloat())
                )
                objectAnimator3.setDuration(250L).interpolator = AccelerateDecelerateInterpolator()
                objectAnimator3.addListener(listener)
                objectAnimator3.start()
            }
            // When the filter button is shown, its image rotation goes back to 0 and its
            // background goes back to the theme's filterButtonBg, or to filter_button_bg when the
            // theme has none.
            if (AppContainer.getInstance().getUiSettings().isFilterButtonShown()) {
                val view3 = this.rootView?.findViewById<FrameLayout>(R.id.filterSelectable)
                this.rootView?.findViewById<ImageView>(R.id.image)?.rotation = 0.0f
                view3?.setBackgroundResource(resolveThemeAttribute(view3.context, R.attr.filterButtonBg, R.drawable.filter_button_bg))
            }
            return true
        }
        return false
    }

    /**
     * Observes filter events for the lifetime of the view and passes each event to a
     * FilterEventHandler. viewLifecycleOwner throws when no view exists, so this needs a created
     * view, and each call adds another observer.
     */
    open fun getChildFragmentCount() {
        val filterEvents = getChildFragments().observeState()
        val handler = FilterEventHandler(this)
        filterEvents.observe(viewLifecycleOwner) { handler.invoke(it) }
    }

    /** The hub's name for [getChildFragmentCount]: starts handling the filter events. */
    open fun bindToolbarActions() = getChildFragmentCount()

    /** The list's name for [getChildFragmentCount]. */
    open fun setupSubscriptionsToggleBar() = getChildFragmentCount()

    /** Runs when the filter panel's fragment is added; the list's name for [onFilterFragmentAdded]. */
    open fun refreshFilters() {}

    open fun onFilterFragmentAdded() = refreshFilters()
    abstract fun popAllChildFragments(): String?

    abstract fun getChildFragments(): HubFilterSource

    /** The view model whose filters the toolbar shows: the list's name for [getChildFragments]. */
    open fun getViewModel(): ViewModelSource? = getChildFragments()

    /**
     * Builds on a clone of the given filter, or on the all filter when it is null, sets the sort
     * to rating, and keys the result by slug; a slug of news gives the key category.news.
     */
    fun applyCategoryFilter(category: Category, filter: NewspaperFilter?) {
        var filter2: NewspaperFilter = filter?.clone() ?: createAllFilter()
        filter2.setSort(NewspaperFilter.SortOption.Rate)
        filter2.category = category
        filter2.setTitle(category.displayName)
        filter2.setKey("category." + category.slug)
        navigateWithFilter(filter2, null)
    }

    /**
     * The view is stored and its listener attached in one step. Every choice in the listener
     * navigates and then hides the panel, while closing the panel only hides it.
     */
    fun setFilterView(view: PublicationsFilterView?) {
        filterView = view
        if (view != null) {
            view.listener = object : PublicationsFilterView.FilterListener {
                override fun onPublicationSelected(category: Category, filter: NewspaperFilter) {
                    applyCategoryFilter(category, filter)
                    hideFilterView()
                }

                override fun onItemSelected(category: app.books2.Category, filter: NewspaperFilter) {
                    // The book category replaces only the category id of an existing books filter
                    // and keeps its type, contributor, series and publisher. With no books filter,
                    // a new one of type ALL is made for that category, and the key then becomes
                    // books. followed by the books filter's key.
                    var cloned = filter.clone()
                    cloned.title = category.name ?: ""
                    val bookContentFilter = cloned.booksFilter
                    if (bookContentFilter != null) {
                        cloned.booksFilter = NewspaperFilter.BooksFilter(
                            bookContentFilter.type,
                            category.id,
                            bookContentFilter.contributorRole,
                            bookContentFilter.contributorId,
                            bookContentFilter.seriesId,
                            bookContentFilter.publisherId
                        )
                    } else {
                        cloned.booksFilter = NewspaperFilter.BooksFilter(
                            NewspaperFilter.BooksFilter.Type.ALL,
                            category.id
                        )
                    }
                    val contentFilter = cloned.booksFilter
                    cloned.setKey("books.${contentFilter?.key}")
                    navigateWithFilter(cloned, null)
                    hideFilterView()
                }

                override fun onSectionSelected(language: Language, filter: NewspaperFilter) {
                    val cloned = filter.clone()
                    cloned.setSort(NewspaperFilter.SortOption.Rate)
                    cloned.language = language
                    cloned.title = language.name
                    cloned.setKey("language.${language.iso}")
                    // A book filter chosen by language gets a books filter of type ALL when it has
                    // none, so the navigation still carries one.
                    cloned.booksFilter = if (cloned.itemType == CatalogIssue.ItemType.Book && cloned.booksFilter == null) {
                        NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL)
                    } else {
                        cloned.booksFilter
                    }
                    navigateWithFilter(cloned, null)
                    hideFilterView()
                }

                override fun onGroupSelected(country: Country, filter: NewspaperFilter) {
                    val cloned = filter.clone()
                    cloned.setSort(NewspaperFilter.SortOption.Rate)
                    cloned.country = country
                    cloned.title = country.name
                    cloned.setKey("country.${country.code}")
                    navigateWithFilter(cloned, null)
                    hideFilterView()
                }

                override fun onRegionSelected(region: Region) {
                    val cloned = region.filter.clone()
                    cloned.setSort(NewspaperFilter.SortOption.Rate)
                    // The base filter comes from the region, and the key follows that filter's
                    // category slug; when the category is missing, the key becomes category.null.
                    cloned.category = region.filter.category
                    cloned.setTitle(region.title)
                    cloned.setKey("category.${region.filter.category?.slug}")
                    navigateWithFilter(cloned, null)
                    hideFilterView()
                }

                override fun onFilterClosed() {
                    hideFilterView()
                }
            }
        }
    }

    fun setToolbar(toolbar: PublicationsToolbar?) {
        this.toolbar = toolbar
        if (toolbar != null) {
            toolbar.listener = object : PublicationsToolbar.FilterListener {
                override fun onFilterSelected(filter: NewspaperFilter) {
                    val fragment = parentFragment
                    // Toolbar choices are forwarded only when the parent fragment implements
                    // FilterRequestListener, and are dropped otherwise.
                    fragment?.let { it as? FilterRequestListener }?.onFilterSelected(filter)
                }
            }
        }
    }

    /**
     * Checks in order: a parent that is a FilterRequestListener takes the filter; otherwise a
     * filter with an issueCid opens that issue; otherwise the publications list opens.
     */
    fun navigateWithFilter(filter: NewspaperFilter, listView: View?) {
        val parentFragment = parentFragment
        val parent = parentFragment?.let { it as? FilterRequestListener }
        if (parent != null) {
            parent.navigateWithFilter(filter, listView)
            return
        }
        val appNavigator = navigator
        val router = findParentRouter()
        val issueCid = filter.issueCid
        if (issueCid != null) {
            appNavigator.openNewOrderByDate(router, issueCid, null)
            return
        }
        // The two flags are always opposites. With any cids or bundle ids the first is true and
        // the second false, so one cid and no bundles gives true, false; with neither, the result
        // is false, true.
        AppNavigator.showPublicationsList(
            appNavigator,
            router,
            filter,
            filter.cids.isNotEmpty() || filter.bundleIds.isNotEmpty(),
            filter.cids.isEmpty() && filter.bundleIds.isEmpty()
        )
    }

    /**
     * Implemented by a parent fragment that handles filter choices itself, in place of this
     * fragment navigating.
     */
    interface FilterRequestListener {
        fun navigateWithFilter(filter: NewspaperFilter, view: View?)
        fun onFilterSelected(filter: NewspaperFilter)
    }

    /**
     * Sets the panel to GONE (8) in onAnimationEnd; the other callbacks do nothing.
     */
    class HideOnAnimationEndListener(private val view: PublicationsFilterView) : Animator.AnimatorListener {
        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            view.visibility = 8
        }

        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
