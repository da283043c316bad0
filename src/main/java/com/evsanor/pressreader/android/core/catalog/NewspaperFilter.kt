package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable
import app.database.CatalogItemsSourceType
import catalog.Category
import catalog.Country
import catalog.Language
import com.evsanor.pressreader.android.core.Service

/**
 * The criteria of one catalog list: which publications (type, item type, services, cids,
 * category, country, region, language, search text, books section) and in which order. The
 * catalog queries read these fields; a filter is also the key of the catalog caches, so equality
 * covers every criterion. Fields are plain (Java callers read them directly); the set* methods
 * are the ones the callers use.
 */
class NewspaperFilter @JvmOverloads constructor(
    @JvmField var type: Mode? = Mode.All,
    @JvmField var title: String? = null,
    sortType: SortOption = SortOption.Rate,
    @JvmField var itemType: CatalogIssue.ItemType? = null,
    /** One publication cid the list is narrowed to. */
    @JvmField var cid: String? = null,
    /** The publication cids the list is narrowed to (empty: no narrowing). */
    @JvmField var cids: List<String> = emptyList(),
    @JvmField var services: List<Service> = emptyList(),
    /** Only the latest issue of each publication. */
    @JvmField var latestOnly: Boolean = false,
    /** The list is restricted to the section's own cids. */
    @JvmField var cidFiltered: Boolean = false
) : Parcelable, Cloneable {

    /** The kind of list a filter stands for; thumbnails take it as their display mode. */
    enum class Mode {
        All, Favorites, Featured, FeaturedByHotSpot, Recently, Downloaded, TodayEditions, Free, LatestIssueDates
    }

    enum class SortOption {
        Rate, Date, Order, Title, FeaturedOrder, FeaturedByHotSpotOrder
    }

    /** The books part of a filter: which books section, narrowed by category, contributor, series or publisher. */
    data class BooksFilter @JvmOverloads constructor(
        val type: Type,
        val categoryId: Int? = null,
        val contributorRole: String? = null,
        val contributorId: Int? = null,
        val seriesId: Int? = null,
        val publisherId: Int? = null
    ) {
        enum class Type { ALL, FEATURED, NEWS_RELEASES, JUST_ADDED }

        /** The section's name, the last part of the filter's key ("books.FEATURED"). */
        val name: String get() = type.name
        val key: String get() = type.name
    }

    @JvmField var sort: SortOption = sortType
    @JvmField var id: String? = null
    /** The analytics / state key of the list, e.g. "category.sports", "region.42". */
    @JvmField var key: String = ""
    @JvmField var searchText: String? = null
    @JvmField var category: Category? = null
    @JvmField var categories: List<Category> = emptyList()
    @JvmField var categoryId: String? = null
    @JvmField var categoryIds: List<String> = emptyList()
    @JvmField var country: Country? = null
    @JvmField var region: Category? = null
    @JvmField var language: Language? = null
    @JvmField var languages: List<Language> = emptyList()
    @JvmField var booksFilter: BooksFilter? = null
    /** The type of the filter a derived (region) filter was made from. */
    @JvmField var sourceType: Mode? = null
    @JvmField var sourceCategories: List<CatalogItemsSourceType> = emptyList()
    @JvmField var requestedFields: List<String>? = null
    @JvmField var bundleIds: List<String> = emptyList()
    /** Cids of the library's downloaded issues; the catalog search keeps only these when set. */
    @JvmField var downloadIds: List<String> = emptyList()
    /** An issue cid: the filter opens that issue instead of a list. */
    @JvmField var issueCid: String? = null
    @JvmField var hotSpotId: String? = null
    /** The supplements of this issue. */
    @JvmField var supplementsParent: CatalogIssue? = null
    /** The regional editions of this issue. */
    @JvmField var regionalEditionsParent: CatalogIssue? = null
    @JvmField var latestIssue: Any? = null
    @JvmField var serviceKey: String? = null
    @JvmField var isRegionalNewspapersEnabled = false
    @JvmField var isTrendingEnabled = false
    @JvmField var isSuggestedForYouEnabled = false
    @JvmField var isSetHasUnlockedPayWallArticles = false
    @JvmField var isFixed = false
    @JvmField var isLocal = false
    @JvmField var isFavorites = false
    @JvmField var includeRelated = false
    @JvmField var exactMatch = false
    @JvmField var withSupplements = false
    @JvmField var supplementsOnly = false
    @JvmField var favoritesOnly = false
    @JvmField var filtersHidden = false
    @JvmField var filterButtonsEnabled = true
    /** Results cached for this filter by its last user; never part of equality. */
    @JvmField var cache: Any? = null

    fun setSort(sort: SortOption) {
        this.sort = sort
    }

    /** The hub's names: restricted = narrowed to the section's own cids, sourceId = the one cid,
     * cidList/featuredCids = the cids, identifier = id. */
    var isRestricted: Boolean
        get() = cidFiltered
        set(value) { cidFiltered = value }
    /** The categories are narrowed to those of the restricted cids. */
    @JvmField var isCategoryRestricted = false
    var sourceId: String?
        get() = cid
        set(value) { cid = value }
    var cidList: List<String>
        get() = cids
        set(value) { cids = value }
    var featuredCids: List<String>
        get() = cids
        set(value) { cids = value }

    fun applySort(sort: SortOption) = setSort(sort)

    fun setIdentifier(id: String?) {
        this.id = id
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setKey(key: String) {
        this.key = key
    }

    /** Narrows the filter to one service. */
    fun setService(service: Service) {
        services = listOf(service)
    }

    fun addService(service: Service) {
        if (!services.contains(service)) services = services + service
    }

    fun setCategories(categories: List<Category>) {
        this.categories = categories
    }

    /** The ids of the services the filter is narrowed to (empty: every service). */
    fun selection(): List<Long> = services.map { it.id }

    public override fun clone(): NewspaperFilter = super.clone() as NewspaperFilter

    private fun criteria(): List<Any?> = listOf(
        type, title, sort, itemType, cid, cids, services, latestOnly, cidFiltered, id, key, searchText,
        category, categories, categoryId, categoryIds, country, region, language, languages, booksFilter,
        sourceType, sourceCategories, requestedFields, bundleIds, issueCid, hotSpotId, supplementsParent?.cid,
        regionalEditionsParent?.cid, latestIssue, serviceKey, isRegionalNewspapersEnabled, isTrendingEnabled,
        isSuggestedForYouEnabled, isSetHasUnlockedPayWallArticles, isFixed, isLocal, isFavorites,
        includeRelated, exactMatch, withSupplements, supplementsOnly, favoritesOnly, filtersHidden,
        filterButtonsEnabled, isCategoryRestricted
    )

    override fun equals(other: Any?): Boolean =
        this === other || (other is NewspaperFilter && criteria() == other.criteria())

    override fun hashCode(): Int = criteria().hashCode()

    override fun toString(): String = "NewspaperFilter(type=$type, title=$title, sort=$sort, key=$key)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type?.name)
        dest.writeString(title)
        dest.writeString(sort.name)
        dest.writeString(itemType?.name)
        dest.writeString(cid)
        dest.writeStringList(cids)
        dest.writeTypedList(services)
        dest.writeString(id)
        dest.writeString(key)
        dest.writeString(searchText)
        writeCategory(dest, category)
        dest.writeInt(categories.size)
        categories.forEach { writeCategory(dest, it) }
        dest.writeString(categoryId)
        dest.writeStringList(categoryIds)
        val country = country
        dest.writeInt(if (country == null) 0 else 1)
        if (country != null) {
            dest.writeLong(country.id)
            dest.writeString(country.name)
            dest.writeString(country.code)
        }
        writeCategory(dest, region)
        dest.writeInt(languages.size + 1)
        (listOf(language) + languages).forEach {
            dest.writeString(it?.iso)
            if (it != null) dest.writeString(it.name)
        }
        val books = booksFilter
        dest.writeString(books?.type?.name)
        if (books != null) {
            dest.writeValue(books.categoryId)
            dest.writeString(books.contributorRole)
            dest.writeValue(books.contributorId)
            dest.writeValue(books.seriesId)
            dest.writeValue(books.publisherId)
        }
        dest.writeString(sourceType?.name)
        dest.writeValue(ArrayList<Any?>(sourceCategories))
        dest.writeValue(requestedFields?.let { ArrayList(it) })
        dest.writeStringList(bundleIds)
        dest.writeString(issueCid)
        dest.writeString(hotSpotId)
        dest.writeString(serviceKey)
        dest.writeBooleanArray(
            booleanArrayOf(
                latestOnly, cidFiltered, isRegionalNewspapersEnabled, isTrendingEnabled, isSuggestedForYouEnabled,
                isSetHasUnlockedPayWallArticles, isFixed, isLocal, isFavorites, includeRelated, exactMatch,
                withSupplements, supplementsOnly, favoritesOnly, filtersHidden, filterButtonsEnabled
            )
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewspaperFilter> = object : Parcelable.Creator<NewspaperFilter> {
            override fun createFromParcel(source: Parcel): NewspaperFilter = read(source)
            override fun newArray(size: Int): Array<NewspaperFilter?> = arrayOfNulls(size)
        }

        private fun writeCategory(dest: Parcel, category: Category?) {
            dest.writeInt(if (category == null) 0 else 1)
            if (category == null) return
            dest.writeString(category.id2)
            dest.writeString(category.name)
            dest.writeString(category.displayName)
            dest.writeString(category.slug)
            dest.writeInt(category.level)
            dest.writeInt(category.order)
            writeCategory(dest, category.parent)
        }

        private fun readCategory(source: Parcel): Category? {
            if (source.readInt() == 0) return null
            return Category(source.readString(), source.readString() ?: "").apply {
                displayName = source.readString() ?: name
                slug = source.readString() ?: name
                level = source.readInt()
                order = source.readInt()
                parent = readCategory(source)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun read(source: Parcel): NewspaperFilter {
            val loader = NewspaperFilter::class.java.classLoader
            val filter = NewspaperFilter(
                source.readString()?.let { Mode.valueOf(it) },
                source.readString(),
                SortOption.valueOf(source.readString()!!),
                source.readString()?.let { CatalogIssue.ItemType.valueOf(it) },
                source.readString(),
                source.createStringArrayList().orEmpty(),
                source.createTypedArrayList(Service.CREATOR).orEmpty()
            )
            filter.id = source.readString()
            filter.key = source.readString() ?: ""
            filter.searchText = source.readString()
            filter.category = readCategory(source)
            filter.categories = List(source.readInt()) { readCategory(source)!! }
            filter.categoryId = source.readString()
            filter.categoryIds = source.createStringArrayList().orEmpty()
            if (source.readInt() == 1) filter.country = Country(source.readLong(), source.readString(), source.readString())
            filter.region = readCategory(source)
            val languages = List(source.readInt()) {
                source.readString()?.let { iso -> Language(source.readString(), iso) }
            }
            filter.language = languages.first()
            filter.languages = languages.drop(1).filterNotNull()
            filter.booksFilter = source.readString()?.let {
                BooksFilter(
                    BooksFilter.Type.valueOf(it), source.readValue(loader) as Int?, source.readString(),
                    source.readValue(loader) as Int?, source.readValue(loader) as Int?, source.readValue(loader) as Int?
                )
            }
            filter.sourceType = source.readString()?.let { Mode.valueOf(it) }
            filter.sourceCategories = source.readValue(loader) as List<CatalogItemsSourceType>
            filter.requestedFields = source.readValue(loader) as List<String>?
            filter.bundleIds = source.createStringArrayList().orEmpty()
            filter.issueCid = source.readString()
            filter.hotSpotId = source.readString()
            filter.serviceKey = source.readString()
            val flags = BooleanArray(16).also { source.readBooleanArray(it) }
            filter.latestOnly = flags[0]
            filter.cidFiltered = flags[1]
            filter.isRegionalNewspapersEnabled = flags[2]
            filter.isTrendingEnabled = flags[3]
            filter.isSuggestedForYouEnabled = flags[4]
            filter.isSetHasUnlockedPayWallArticles = flags[5]
            filter.isFixed = flags[6]
            filter.isLocal = flags[7]
            filter.isFavorites = flags[8]
            filter.includeRelated = flags[9]
            filter.exactMatch = flags[10]
            filter.withSupplements = flags[11]
            filter.supplementsOnly = flags[12]
            filter.favoritesOnly = flags[13]
            filter.filtersHidden = flags[14]
            filter.filterButtonsEnabled = flags[15]
            return filter
        }
    }
}
