package com.evsanor.pressreader.android.publications.model

import ads2.AdUnit as Ad
import app.branding.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One row of a hub list (store hub, publication details, search results): a header, a row or grid
 * of publications, a single cell, a banner. `type` is the adapter view type of the row; the
 * adapters create their views from it (4 publication cell, 14/15 publication-details headers,
 * 16 loading cell, 17 calendar ("more") cell, 21-23 and 26 thumbnail cells, 25 sorting, 27
 * co-branding banner).
 */
sealed class HubItemView<T : HubItem>(val items: List<T>, val type: Int) {

    fun firstItem(): T = items.first()

    /** Extra values that tell two rows of the same kind apart, beside their items. */
    protected open fun contents(): List<Any?> = emptyList()

    /** The same row (kind and items), whatever else changed; used as the list adapters' identity. */
    fun equalsByIds(other: HubItemView<*>): Boolean =
        javaClass == other.javaClass && items == other.items

    override fun equals(other: Any?): Boolean =
        other is HubItemView<*> && equalsByIds(other) && contents() == other.contents()

    override fun hashCode(): Int = 31 * javaClass.hashCode() + items.hashCode()

    override fun toString(): String = "${javaClass.simpleName}(items=$items, ${contents()})"

    /** Header of a publications section; its item is the filter that "see all" opens. */
    class PublicationsHeader(
        item: HubItem.NewspaperFilter,
        val title: String?,
        val seeAll: Boolean,
        val isNew: Boolean,
        val standout: Boolean
    ) : HubItemView<HubItem.NewspaperFilter>(listOf(item), 1) {
        override fun contents() = listOf(title, seeAll, isNew, standout)
    }

    /** A horizontally scrolled row of cells, whose cell width depends on the list width. */
    abstract class PublicationsRow<T : HubItem>(
        items: List<T>,
        val showDetails: Boolean,
        val filter: NewspaperFilter,
        type: Int
    ) : HubItemView<T>(items, type) {
        override fun contents() = listOf(showDetails, filter)
    }

    class PublicationsSection(items: List<HubItem.Newspaper>, showDetails: Boolean, filter: NewspaperFilter) :
        PublicationsRow<HubItem.Newspaper>(items, showDetails, filter, 2)

    class PublicationsGrid(items: List<HubItem.Newspaper>, val showDetails: Boolean, val filter: NewspaperFilter) :
        HubItemView<HubItem.Newspaper>(items, 3) {
        override fun contents() = listOf(showDetails, filter)
    }

    class Publication(item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(listOf(item), 4)

    class TextHeader(item: HubItem.Text) : HubItemView<HubItem.Text>(listOf(item), 5)

    class FeaturedPublicationsHeader(
        item: HubItem.NewspaperFilter,
        val title: String,
        val subtitle: String,
        val seeAll: Boolean
    ) : HubItemView<HubItem.NewspaperFilter>(listOf(item), 6) {
        override fun contents() = listOf(title, subtitle, seeAll)
    }

    class FeaturedPublications(items: List<HubItem.Newspaper>, showDetails: Boolean, filter: NewspaperFilter) :
        PublicationsRow<HubItem.Newspaper>(items, showDetails, filter, 7)

    class FeaturedContentRow(items: List<HubItem.FeaturedContent>, showDetails: Boolean, filter: NewspaperFilter) :
        PublicationsRow<HubItem.FeaturedContent>(items, showDetails, filter, 8)

    class Filters(items: List<HubItem.Filter>) : HubItemView<HubItem.Filter>(items, 9)

    class Categories(items: List<HubItem.Category>) : HubItemView<HubItem.Category>(items, 10)

    /** A books row; a leading Loader item while more pages can be fetched with the token. */
    class Books(
        items: List<HubItem>,
        val filter: NewspaperFilter,
        val continuationToken: String?,
        val standout: Boolean
    ) : HubItemView<HubItem>(items, 11) {
        val hasToLoadMore: Boolean get() = continuationToken != null
        override fun contents() = listOf(filter, continuationToken, standout)
    }

    class BannerSection(items: List<HubItem>) : HubItemView<HubItem>(items, 12)

    class HotspotBanner : HubItemView<HubItem>(emptyList(), 13)

    class AutoDownloadHeader : HubItemView<HubItem>(emptyList(), 14)

    class ServiceSelectionHeader : HubItemView<HubItem>(emptyList(), 15)

    class Loader : HubItemView<HubItem.Loader>(listOf(HubItem.Loader), 16)

    class Calendar : HubItemView<HubItem>(emptyList(), 17)

    class AdBanner(val ad: Ad) : HubItemView<HubItem>(emptyList(), 18) {
        override fun contents() = listOf(ad)
    }

    class FeaturedContentDocument(item: HubItem.FeaturedDocumentItem) :
        HubItemView<HubItem.FeaturedDocumentItem>(listOf(item), 21)

    class FeaturedContentPlaceholder(item: HubItem.FeaturedContent) :
        HubItemView<HubItem.FeaturedContent>(listOf(item), 22)

    class FeaturedContentNewspaper(item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(listOf(item), 23)

    class Sorting : HubItemView<HubItem>(emptyList(), 25)

    class Book(item: HubItem.SingleBook) : HubItemView<HubItem.SingleBook>(listOf(item), 26)

    class DalraVan(val dalraVanConfigurationItem: DalraVanConfigurationItem) : HubItemView<HubItem>(emptyList(), 27) {
        override fun contents() = listOf(dalraVanConfigurationItem)
    }
}
