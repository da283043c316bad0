/*
 * An app bar that inflates the publications toolbar layout, shows or hides its filter buttons,
 * top-level filter strip, search field and optional web banner, and passes filter changes to an
 * outside listener. The constructor inflates the layout and fills every lateinit view field, so
 * bind and the other methods only work once construction has finished. bind sets button visibility
 * from list sizes and the filter's flags, attaches click listeners, then sets up search and clears
 * the collapsing toolbar scrim when no filter is visible. Search edits reach listener as a cloned
 * filter carrying the new search text.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.WebViewerLayout

import app.di4.AppContainer as App
import app.books3.ItemClickListener
import app.banner.FilterItem
import app.publications.hub.HubFilterSource
import app.ui2.NavSection
import app.publications4.CategoriesClickListener
import app.publications4.CountriesClickListener
import app.publications4.LanguagesClickListener
import app.publications4.PublicationsToolbarOffsetListener
import app.publications4.RegionClickListener

import display.DisplayUtils

open class PublicationsToolbar(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {
    /**
     * Fixed at true; subclasses keep the navigation icon by overriding shouldHideNavigationIcon,
     * which is what init consults.
     */
    private val hideNavigationIcon: Boolean = true

    /**
     * Negation of the "minimized to icon" resource flag; setSearchIconVisible uses it to choose
     * between toggling the whole search container or only the search icon.
     */
    private val searchExpandedInline: Boolean = !context.resources.getBoolean(R.bool.publications_search_minimized_to_icon)
    /**
     * When true, bind switches to the fixed title and hidesOnScroll reports false.
     */
    val alwaysCollapsed: Boolean = context.resources.getBoolean(R.bool.publications_toolbar_always_collapsed)

    /**
     * These lateinit fields are assigned in init from the inflated layout; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var topLevelFilters: FilterButtonsView
    lateinit var categoriesButton: View
    lateinit var countriesButton: View
    lateinit var regionsButton: View
    private lateinit var regionsButtonText: TextView
    lateinit var languagesButton: View
    lateinit var bookCategoriesButton: View

    lateinit var customCategoriesButton: View
    lateinit var toolbarTitle: TextView

    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    lateinit var toolbarTools: Toolbar
    lateinit var webViewBanner: WebViewerLayout
    private lateinit var publicationFiltersPaddingView: View

    val titleOffsetY: Float
    var titleOffsetX: Float = 0f

    /**
     * Receives the cloned filter from SearchQueryListener; while null, search edits are dropped
     * without effect.
     */
    var listener: FilterListener? = null

    init {
        titleOffsetY = resources.getDimension(R.dimen.publications_title_offset_y)
        resources.getDimension(R.dimen.publications_title_small_font)
        resources.getDimension(R.dimen.publications_title_large_font)
        resources.getDimension(R.dimen.publications_title_padding_right)

        addOnOffsetChangedListener(PublicationsToolbarOffsetListener(this))

        // Inflating with this as root attaches the layout's children to the toolbar and returns
        // the toolbar itself, so findViewById inside apply searches these children.
        LayoutInflater.from(context).inflate(R.layout.publication_toolbar, this)?.apply {
            topLevelFilters = findViewById(R.id.top_level_filters)
            categoriesButton = findViewById(R.id.categories)
            countriesButton = findViewById(R.id.countries)
            regionsButton = findViewById(R.id.regions)
            regionsButtonText = regionsButton.findViewById(R.id.title)
            languagesButton = findViewById(R.id.languages)
            bookCategoriesButton = findViewById(R.id.genres)
            customCategoriesButton = findViewById(R.id.custom_categories)

            val bars = findViewById<TextView>(R.id.b_edit)
            collapsingToolbar = findViewById(R.id.publications_collapsing_toolbar_layout)
            toolbarTitle = findViewById(R.id.publication_toolbar_title)
            toolbarTools = findViewById(R.id.tools)
            webViewBanner = findViewById(R.id.webview)
            val expandedToolbar = findViewById<View>(R.id.expanded_toolbar)
            publicationFiltersPaddingView = findViewById(R.id.publication_filters_padding)
            val toolbarBackgroundToHideFiltersBelow =
                    findViewById<View>(R.id.toolbar_background_to_hide_filters_below)

            // Goes through the open method so a subclass can keep the navigation icon.
            if (shouldHideNavigationIcon()) {
                toolbarTools.navigationIcon = null
            }

            // The container lookup is nullable, so a layout without it is tolerated; otherwise it
            // is shown only when the resource flag allows filters.
            findViewById<FrameLayout?>(R.id.filters_container)?.apply {
                visibility = if (context.resources.getBoolean(R.bool.publications_show_filters)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            val webviewContainer = findViewById<View>(R.id.web_view_container)
            if (!App.instance.appInfo.webViewBanner.enabled) {
                webviewContainer.visibility = View.GONE
            } else {
                webviewContainer.visibility = View.VISIBLE
            }

            // With the banner on, the background view is pulled up by the status bar height and
            // grown by the same amount, so its bottom edge stays put; a 24px status bar gives
            // topMargin -24 and height plus 24.
            if (App.instance.appInfo.webViewBanner.enabled) {
                toolbarBackgroundToHideFiltersBelow.run {
                    val lp = layoutParams as CollapsingToolbarLayout.LayoutParams
                    val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
                    lp.topMargin = -statusBarHeight
                    lp.height += statusBarHeight
                }

                publicationFiltersPaddingView.visibility = View.GONE
            }

            // Called only after every view field is assigned, so overrides can use them.
            onInflated()
        }

        setBackgroundColor(context.resources.getColor(R.color.colorSecondary))
    }

    protected open fun onInflated() {}


    open fun bind(
        model: HubFilterSource,
        filter: NewspaperFilter,
        countries: List<*>,
        categories: List<*>,
        languages: List<*>,
        regionsInfo: RegionsInfo?,
        filterButtonHubItems: List<FilterItem>?,
        analytics: NavSection? = null,
        customCategories: List<*>? = null,
        bookCategories: List<*> = emptyList<Any>(),
        hideFiltersWidget: Boolean = false
    ) {

        // This runs before the button visibilities below are set, so showFixedTitle sizes the
        // padding from the visibility left by inflation or by a previous bind.
        if (alwaysCollapsed) {
            showFixedTitle()
        }

        // hideFiltersWidget takes priority; otherwise the container is reshown only with the
        // banner on and filters not hidden, and any other case leaves its visibility untouched.
        if (hideFiltersWidget) {
            findViewById<View>(R.id.filters_container)?.also { it.visibility = GONE }
        } else if (App.instance.appInfo.webViewBanner.enabled && !filter.filtersHidden) {
            findViewById<View>(R.id.filters_container)?.also { it.visibility = VISIBLE }
        }

        if (filter.filterButtonsEnabled) {
            // True only for a non-null, non-empty list of hub items.
            val hasTopLevelFilters = if (!filterButtonHubItems.isNullOrEmpty()) true else false
            if (hasTopLevelFilters) {
                topLevelFilters.visibility = View.VISIBLE
                val filterItems = mutableListOf<FilterItem>()
                // Countries and languages entries are put ahead of the hub items only when there
                // are at least two choices; with 3 countries and 1 language the strip holds the
                // countries entry followed by the hub items.
                if (countries.size >= 2) {
                    filterItems.add(FilterItem(
                        6,
                        resources.getString(R.string.countries_regions))
                    )
                }

                if (languages.size >= 2) {
                    filterItems.add(FilterItem(
                        7,
                        resources.getString(R.string.languages))
                    )
                }
                // Not null here, because hasTopLevelFilters needs a non-empty list.
                filterItems.addAll(filterButtonHubItems!!)
                val hubFilterItems = filterItems.map { item -> HubItem.Filter(item) }
                topLevelFilters.setFilters(hubFilterItems)
                // The element type casts are unchecked, so the lists are only checked when their
                // elements are read.
                topLevelFilters.listener =
                        FilterButtonClickHandler(model, filter, countries as List<catalog.Country>, languages as List<catalog.Language>)
            } else {
                topLevelFilters.visibility = View.GONE
            }
            // The strip supplies its own spacing, so the left edge padding applies only when the
            // strip is hidden.
            findViewById<View>(R.id.filters)
                    .setPadding(
                            if (hasTopLevelFilters) 0
                            else resources.getDimensionPixelOffset(R.dimen.publications_edge_padding),
                            0,
                            0,
                            0)

            // Each single button needs no top-level strip and at least two options; a list with
            // one entry hides the button.
            categoriesButton.visibility =
                    if (hasTopLevelFilters || categories.size < 2) View.GONE else View.VISIBLE

            countriesButton.visibility =
                    if (hasTopLevelFilters || countries.size < 2) View.GONE else View.VISIBLE

            languagesButton.visibility =
                    if (hasTopLevelFilters || languages.size < 2) View.GONE else View.VISIBLE

            // The regions button takes the place of the countries button: with 1 country and 3
            // regions it shows, with 2 or more countries it never does.
            regionsButton.visibility =
                    if (hasTopLevelFilters || countries.size >= 2 || regionsInfo?.regions.isNullOrEmpty()) View.GONE else View.VISIBLE

            bookCategoriesButton.visibility =
                    if (hasTopLevelFilters || bookCategories.size < 2) View.GONE else View.VISIBLE

            customCategoriesButton.visibility =
                    if (hasTopLevelFilters || customCategories.isNullOrEmpty() || customCategories.size < 2) View.GONE else View.VISIBLE

            // The listeners below are attached even to hidden buttons, so showing one later needs
            // no rebind.
            regionsButtonText.text = regionsInfo?.title

            categoriesButton.setOnClickListener(CategoriesClickListener(model, filter, categories, 0))

            countriesButton.setOnClickListener(CountriesClickListener(model, filter, countries, 0))

            languagesButton.setOnClickListener(LanguagesClickListener(model, filter, languages as List<catalog.Language>))

            regionsButton.setOnClickListener(RegionClickListener(regionsInfo, model, filter))

            customCategoriesButton.setOnClickListener(
                ItemClickListener(
                    customCategories,
                    model,
                    filter,
                    3,
                )
            )

            bookCategoriesButton.setOnClickListener(
                app.publications4.SearchFilterClickListener(model, filter, bookCategories, 0)
            )
        } else {
            // With filter buttons disabled, every single button is hidden, but the top-level
            // strip's visibility is left as it was.
            categoriesButton.visibility = View.GONE
            countriesButton.visibility = View.GONE
            languagesButton.visibility = View.GONE
            regionsButton.visibility = View.GONE
            bookCategoriesButton.visibility = View.GONE
            customCategoriesButton.visibility = View.GONE
        }

        setupSearch(filter)

        // if no filters are visible, make the collapsing toolbar scrim transparent
        if (!hasVisibleFilters()) {
            // The scrim goes transparent only when hasVisibleFilters reports nothing; it is never
            // restored to a colour here.
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    private fun setupSearch(
        filter: NewspaperFilter
    ) {

        // search icon
        findViewById<View>(R.id.icon_search).setOnClickListener {
            // Focusing the search view opens it for typing; when the filter hides filters, the
            // filters container is hidden too.
            findViewById<SearchView>(R.id.search).requestFocus()
            if (filter.filtersHidden) {
                findViewById<View>(R.id.filters_container)?.visibility = GONE
            }
        }

        // search bar
        with(findViewById<SearchView>(R.id.search)) {
            // Each bind replaces the search listener, so queries build on the filter from the
            // latest bind.
            listener = SearchQueryListener(filter, this@PublicationsToolbar)
        }
    }

    /**
     * Shows the fixed title instead of the toolbar title and adjusts the filters padding
     */
    fun showFixedTitle() {
        // 16dp of space below when some filter is visible, none otherwise.
        val paddingDp = if (hasVisibleFilters()) {
            16
        } else {
            0
        }
        (publicationFiltersPaddingView.layoutParams as ViewGroup.LayoutParams).height =
                DisplayUtils.dpToPx(paddingDp)

        findViewById<View>(R.id.publication_toolbar_fixed_title).visibility = View.VISIBLE
        toolbarTitle.visibility = View.GONE
    }

    /**
     * True only when the filters container is VISIBLE and at least one button or the strip is not
     * GONE; INVISIBLE counts as shown, and the custom categories button is not part of the check.
     */
    fun hasVisibleFilters(): Boolean {
        val filtersContainer = findViewById<View>(R.id.filters_container)

        if (!(filtersContainer.visibility == View.VISIBLE &&
                (categoriesButton.visibility != View.GONE ||
                        countriesButton.visibility != View.GONE ||
                        languagesButton.visibility != View.GONE ||
                        regionsButton.visibility != View.GONE ||
                        bookCategoriesButton.visibility != View.GONE ||
                        topLevelFilters.visibility != View.GONE))) {
            return false
        }

        return true
    }

    open fun shouldHideNavigationIcon() = hideNavigationIcon

    open fun isSearchExpandedInline() = searchExpandedInline

    /** The toolbar collapses as the list scrolls unless it is kept collapsed. */
    fun hidesOnScroll(): Boolean = !alwaysCollapsed

    /**
     * Inline mode toggles the whole search container, always hides the icon and title, and sets
     * the padding to 16dp whatever visible is; icon mode toggles only the icon.
     */
    fun setSearchIconVisible(visible: Boolean) {
        if (isSearchExpandedInline()) {
            with(findViewById<View>(R.id.search_container)) {
                visibility = if (visible) {
                    VISIBLE
                } else {
                    GONE
                }
            }

            with(findViewById<View>(R.id.icon_search)) {
                visibility = GONE
            }

            toolbarTitle.visibility = GONE
            (publicationFiltersPaddingView.layoutParams as ViewGroup.LayoutParams).height =
                    DisplayUtils.dpToPx(16)
        } else {
            with(findViewById<View>(R.id.icon_search)) {
                visibility = if (visible) {
                    VISIBLE
                } else {
                    GONE
                }
            }
        }
    }

    interface FilterListener {
        fun onFilterSelected(filter: NewspaperFilter)
    }

    /**
     * Turns each search edit into a new filter for the toolbar's listener, then empties the search
     * view so the next query starts fresh.
     */
    class SearchQueryListener(
        private val filter: NewspaperFilter,
        private val toolbar: PublicationsToolbar
    ) : SearchView.SearchListener {
        override fun onQueryChanged(newQuery: String) {
            val isQueryEmpty = newQuery.isEmpty()
            // An empty query is acted on unless the app is set to ignore empty searches; typing
            // "news" always passes, clearing the box passes only with that setting off.
            val ignoreEmptyQuery = App.instance.appInfo.ignoreEmptySearch.enabled

            if (!isQueryEmpty || !ignoreEmptyQuery) {
                // Works on a clone, so the filter held from bind keeps no search text and each
                // query starts from it.
                val newFilter = filter.clone()
                newFilter.searchText = newQuery

                toolbar.listener
                    ?.onFilterSelected(newFilter)

                /* We want to prevent any further notification of listeners,
                   but otherwise let everything work as usual */
                with(toolbar.findViewById<SearchView>(R.id.search)) {
                    // The listener is detached so setText("") below does not call onQueryChanged
                    // again, and restored afterwards so later typing still notifies.
                    val oldListener = listener
                    listener = null
                    setText("")
                    searchEditText.clearFocus()
                    findViewById<View>(R.id.searchClose).run {
                        // Hide the close button after clearing the text
                        visibility = View.GONE
                    }
                    listener = oldListener
                }
            }
        }

        override fun onBackClicked() {
        }

        override fun onSearchSubmitted() {
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
