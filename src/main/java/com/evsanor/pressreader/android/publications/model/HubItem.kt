package com.evsanor.pressreader.android.publications.model

import app.banner.FilterItem
import app.books2.Book
import app.reader.trial.Flag
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import content.FeaturedDocument
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter as CatalogFilter
import catalog.Category as CatalogCategory

/** One element of the publications hub and its lists: a publication, a book, a filter, a banner. */
sealed class HubItem {

    /** A publication's issue, with what its cell shows. */
    data class Newspaper @JvmOverloads constructor(
        val newspaper: CatalogIssue,
        val showTitle: Boolean = true,
        val showCategory: Boolean = true,
        val showBadge: Boolean = true,
        val showAddToLib: Boolean = true,
        val isWhiteLabel: Boolean = false,
        val isSchoolSubscription: Boolean = false,
        val showDate: Boolean = true,
        val showDetails: Boolean = false,
        val isStackable: Boolean = false,
        val isViewable: Boolean = false
    ) : HubItem()

    data class SingleBook(val book: Book) : HubItem()

    data class Category(val category: CatalogCategory) : HubItem()

    /** A list the hub links to ("see all"). */
    data class NewspaperFilter(val filter: CatalogFilter) : HubItem()

    /** A filter button of the publications toolbar. */
    data class Filter(val item: FilterItem) : HubItem() {
        val filter: CatalogFilter get() = item.filter
    }

    data class Text(val text: String) : HubItem()

    data class FeaturedDocumentItem(val document: FeaturedDocument) : HubItem()

    /** A cell of a featured (hotspot) row: a publication, a document or the loading placeholder. */
    data class FeaturedContent(val item: app.content.ContentState) : HubItem()

    /** The progress cell at the end of a list that is still loading. */
    object Loader : HubItem()

    object TrialBanner : HubItem()

    object OpenOnboardingBanner : HubItem()

    /** Asks for location access, which hotspot complementary reading needs. */
    object GiftBanner : HubItem()

    class BooksBanner(private val books: List<Book>) : HubItem() {
        fun getBooksForBanner(): List<Book> = books
    }

    /** A content card of the marketing service, shown as a banner. */
    data class BrazeBanner(
        val id: String,
        val title: String?,
        val description: String?,
        val url: String?,
        val domain: String?,
        val imageUrl: String
    ) : HubItem()

    companion object {
        /**
         * The promotion banners of the hub, in order: the premium trial one while the trial flag is
         * set, the onboarding one while its flag is set, and the location one when location
         * access is missing and may still be asked for.
         */
        @JvmStatic
        fun buildBannerList(
            hasLocationPermission: Boolean,
            locationRequestEnabled: Boolean,
            omnitureMessagePrefix: Any?,
            onboardingResolver: Flag?,
            bannerResolver: Flag?
        ): List<HubItem> {
            val banners = ArrayList<HubItem>()
            if (onboardingResolver?.isSet() == true) banners.add(TrialBanner)
            if (bannerResolver?.isSet() == true) banners.add(OpenOnboardingBanner)
            if (!hasLocationPermission && locationRequestEnabled) banners.add(GiftBanner)
            return banners
        }
    }
}
