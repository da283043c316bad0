/*
 * Supplies ViewPager pages for a publication's details: an issue-date page always, then
 * supplements and editions pages when the constructor flags allow. The pageTypes list is filled
 * once at construction and fixes the page count, order and titles. Each page is a
 * PublicationDetailsView that is created on first use and cached in a field, so the pager gets the
 * same view object back each time it instantiates that position. The issue-date page is rebound
 * from newspapers on every instantiation, while the other two pages are bound from the view
 * model's current LiveData values only when first created.
 */
package app.publications5

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import app.nav.FragmentHost
import app.publications.hub.PublicationViewModel
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class PublicationDetailsPagerAdapter(
    val context: FragmentHost,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: PublicationViewModel,
    showSupplements: Boolean,
    showEditions: Boolean
) : PagerAdapter() {

    /**
     * Set this before the issue-date page is instantiated; a later change shows only when the
     * pager instantiates that page again.
     */
    var newspapers: List<HubItem.Newspaper> = emptyList()

    var issueDateView: PublicationDetailsView? = null
    var supplementsView: PublicationDetailsView? = null
    var editionsView: PublicationDetailsView? = null
    /**
     * The list order is the page order, so a pager position is an index into this list.
     */
    @JvmField val pageTypes = mutableListOf<PagerPage>()

    init {
        pageTypes.add(PagerPage.IssueDate)
        if (showSupplements) {
            pageTypes.add(PagerPage.SupplementsView)
        }
        if (showEditions) {
            pageTypes.add(PagerPage.EditionsView)
        }
    }

    /**
     * The cached view field is kept, so the next instantiateItem for this position adds the same
     * view back.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount() = pageTypes.size

    override fun getPageTitle(position: Int): CharSequence {
        val resources = (context as Context).resources
        return when (pageTypes[position]) {
            // The first page's title follows the loaded item's type; a null value or any type
            // other than magazine or book falls back to the newspapers string.
            PagerPage.IssueDate -> when (viewModel.newspaper.value?.itemType) {
                CatalogIssue.ItemType.Magazine -> R.string.magazines
                CatalogIssue.ItemType.Book -> R.string.books
                else -> R.string.newspapers
            }
            PagerPage.SupplementsView -> R.string.supplements
            PagerPage.EditionsView -> R.string.editions
        }.let { resources.getString(it) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageType = pageTypes[position]
        return when (pageType) {
            PagerPage.IssueDate -> {
                if (issueDateView == null) {
                    issueDateView = createPublicationDetailsView()
                }
                issueDateView?.bindPublications(newspapers, lifecycleOwner, viewModel, true)
                container.addView(issueDateView)
                // The view itself is the page key, which lets isViewFromObject match it by
                // equality.
                issueDateView ?: throw Exception("PublicationDetailsPagerAdapter: publicationDetailsView is null")
            }
            PagerPage.SupplementsView -> {
                if (supplementsView == null) {
                    supplementsView = createPublicationDetailsView()
                    // Bound only at creation, with whatever value regionalEditions holds then; if
                    // that value is null, the page stays empty, because later instantiations skip
                    // this block.
                    viewModel.regionalEditions.value?.let {
                        supplementsView?.bindPublications(it, lifecycleOwner, viewModel, false, true)
                    }
                }
                container.addView(supplementsView)
                supplementsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationSupplementsView is null")
            }
            PagerPage.EditionsView -> {
                if (editionsView == null) {
                    editionsView = createPublicationDetailsView()
                    viewModel.supplements.value?.let {
                        editionsView?.bindPublications(
                            it,
                            lifecycleOwner,
                            viewModel,
                            false,
                            true,
                            false,
                            true
                        )
                    }
                }
                container.addView(editionsView)
                editionsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationEditionsView is null")
            }
        }
    }

    /**
     * Works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * All pages share these offsets; the bottom offset equals the footer button container height,
     * and the horizontal paddings are truncated to whole pixels by toInt.
     */
    fun createPublicationDetailsView() = PublicationDetailsView(context as Context).apply {
        val resources = context.resources
        setTopOffset(resources.getDimensionPixelOffset(R.dimen.publication_details_publications_top_padding))
        setBottomOffset(resources.getDimensionPixelOffset(R.dimen.footer_button_container_height))
        setRecyclerHorizontalPaddings(
            resources.getDimension(R.dimen.publication_details_publications_edge_padding).toInt(),
            resources.getDimension(R.dimen.publication_details_publication_cell_spacing).toInt()
        )
    }


    enum class PagerPage {
        IssueDate,
        SupplementsView,
        EditionsView
    }
}
