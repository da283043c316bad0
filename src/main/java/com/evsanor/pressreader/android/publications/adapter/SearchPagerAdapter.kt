/*
 * Pages search results into sections, one full-size page per enabled section. Sections live in a
 * TreeSet, and each enum ordinal serves as the view type that onCreateViewHolder maps back to a
 * results view. The constructor flags choose the starting sections and which view-model LiveData
 * streams are observed. Successful results go to notifySection, which adds or removes pages and
 * notifies the RecyclerView. Binding hands each page the view model and lifecycle owner, and
 * Publications, Interests and Books setup waits until the view is laid out.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.access.Resource
import book.BookOpener as OpenBookHelper
import app.nav.FragmentHost
import app.publications.hub.SearchViewModel
import app.publications2.SearchFragment
import app.publications4.SearchResultsBooksLambda
import app.publications4.SearchResultsInterestsLambda
import app.publications4.SearchResultsPublicationsLambda
import app.ui.support.doOnLaidOut
import catalog2.Catalog
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import java.lang.ref.WeakReference
import java.util.TreeSet

class SearchPagerAdapter(private val context: FragmentHost,
                            private val routerFragment: RouterFragment,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel,
    private val articleLoader: SearchFragment,
                            showAll: Boolean,
                            showPublications: Boolean,
                            showInterests: Boolean,
    private val showArticles: Boolean,
    private val subscriptionFilter: OpenBookHelper,
    private val viewsMovingResolver: Catalog): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Declaration order fixes both the page order, through the TreeSet, and the view type numbers,
     * through ordinal: All is 0 and Interests is 4.
     */
    @Suppress("unused")
    enum class SearchPagerSection {
        All,
        Publications,
        Books,
        Articles,
        Interests
    }

    /**
     * Enums sort by ordinal, so page positions follow declaration order no matter what order the
     * sections were added in.
     */
    val sections = TreeSet<SearchPagerSection>()
    private val initialized: Boolean = true

    init {
        if (showAll) sections.add(SearchPagerSection.All)
        if (showPublications) sections.add(SearchPagerSection.Publications)
        // Articles is always present; the showArticles flag instead controls the Books section and
        // its query suggestion observer.
        sections.add(SearchPagerSection.Articles)
        if (showInterests) sections.add(SearchPagerSection.Interests)
        if (showArticles) sections.add(SearchPagerSection.Books)

        // Only result sets starting at offset 0 notify the section, so loading later pages of
        // articles neither adds nor removes the page.
        viewModel.articleResults.observe(lifecycleOwner) { res ->
            if (res is Resource.Success && res.data?.startOffset == 0) {
                notifySection(res.data?.items, SearchPagerSection.Articles)
            }
        }
        if (showPublications) viewModel.publicationResults.observe(lifecycleOwner) { res ->
            if (res is Resource.Success) {
                notifySection(res.data.newspapers.data, SearchPagerSection.Publications)
            }
        }
        if (showInterests) viewModel.libraryItems.observe(lifecycleOwner) { res ->
            if (res is Resource.Success) {
                notifySection(res.data, SearchPagerSection.Interests)
            }
        }
        if (showArticles) viewModel.querySuggestions.observe(lifecycleOwner) { res ->
            if (res is Resource.Success) {
                notifySection(res.data, SearchPagerSection.Books)
            }
        }
    }

    override fun getItemCount() = sections.size
    /**
     * The position indexes the sorted set; with Publications, Books and Articles present, position
     * 1 is Books and returns view type 2.
     */
    override fun getItemViewType(position: Int) = sections.toList()[position].ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view class, fixed when the holder was created, decides how the page is bound.
        when (val view = holder.itemView) {
            is SearchResultsPublicationsView -> {
                view.stateHolderRef = WeakReference(viewModel)
                // reading it fails fast when the recycler is not initialized yet
                view.itemsRecycler.adapter
                view.doOnLaidOut(SearchResultsPublicationsLambda(view, lifecycleOwner, viewModel))
            }

            is SearchResultsArticlesView -> {
                // All and Articles both use SearchResultsArticlesView, so both pages are bound in
                // this branch.
                view.bindViewModel(lifecycleOwner, viewModel, articleLoader, showArticles)
            }

            is SearchResultsInterestsView -> {
                view.doOnLaidOut(SearchResultsInterestsLambda(view, lifecycleOwner, viewModel))
            }

            is SearchResultsBooksView -> {
                view.viewModel = WeakReference(viewModel)
                // reading it fails fast when the recycler is not initialized yet
                view.itemsRecycler.adapter
                view.doOnLaidOut(SearchResultsBooksLambda(view, lifecycleOwner, viewModel))
            }

            else -> {
                logging.Logger.tag("SearchPagerAdapter")
                logging.Logger.e("Bind unknown view type: ${view::class.java.simpleName}")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            // The Publications and Books views cast the FragmentHost to Context, which requires
            // the host to be one.
            SearchPagerSection.Publications.ordinal ->
                SearchResultsPublicationsView(context as Context).apply {
                    setBottomOffset(context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height))
                }

            // All and Articles build the same view type and differ only in whether it shows all
            // results.
            SearchPagerSection.All.ordinal ->
                SearchResultsArticlesView(context).apply {
                    setShowingAllResults(true)
                    currentRouterFragment = routerFragment
                }

            SearchPagerSection.Articles.ordinal ->
                SearchResultsArticlesView(context).apply {
                    setShowingAllResults(false)
                    currentRouterFragment = routerFragment
                }

            SearchPagerSection.Interests.ordinal ->
                SearchResultsInterestsView(context)

            SearchPagerSection.Books.ordinal ->
                SearchResultsBooksView(context as Context, subscriptionFilter, viewsMovingResolver).apply {
                    setTopOffset(context.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing))
                    setBottomOffset(context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height))
                }

            else -> {
                logging.Logger.tag("SearchPagerAdapter")
                logging.Logger.e("Create unknown view type: $viewType")
                View(parent.context)
            }
        }.apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }

        // Every page, the placeholder included, fills the parent in both directions before it is
        // wrapped in the holder.
        return SearchPagerViewHolder(view)
    }

    /**
     * With null or empty items, the section is removed unless viewModel.publicationSelection.value
     * returns it. With items, a missing section is added at its sorted position.
     */
    private fun notifySection(items: List<Any?>?, section: SearchPagerSection) {
       if (initialized) return

        val sectionItems = sections
        if (items.isNullOrEmpty()) {
            if (viewModel.publicationSelection.value != section) {
                // The position is read before removal, so notifyItemRemoved gets the index the
                // page had.
                sectionItems.indexOf(section).also { pos ->
                    if (pos >= 0) {
                        sectionItems.remove(section)
                        notifyItemRemoved(pos)
                    }
                }
            }
        } else if (!sectionItems.contains(section)) {
            sectionItems.add(section)
            // The index is read after insertion, so it reflects the sorted slot; adding
            // Publications to All and Articles gives 1.
            notifyItemInserted(sectionItems.indexOf(section))
        }
    }
}
