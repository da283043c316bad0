/*
 * Builds the NewspaperFilter presets the catalog uses and sorts catalog lists for display.
 * createBooksFilter starts from createAllFilter, so a books filter inherits its id, flags and
 * catalog source. The sort helpers return new sorted lists and leave their input untouched. Titles
 * and the stored sort are read through AppContainer.instance, so the container must be ready
 * before those presets are built.
 */
@file:JvmName("NewspaperFiltersKt")

package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.hc.R
import catalog.Category
import catalog.Language
import app.di4.AppContainer
import app.database.CatalogItemsSourceType

/**
 * The key comes from the category slug, so a slug of sports gives category.sports, and the title
 * is the category's display name.
 */
fun createCategoryFilter(category: Category, sort: NewspaperFilter.SortOption): NewspaperFilter =
    NewspaperFilter(NewspaperFilter.Mode.All, category.displayName, sort).apply {
        this.category = category
        setKey("category.${category.slug}")
    }

/**
 * The sort comes from the stored local store sort and falls back to Rate when none is stored.
 * Unlike the other presets, this one sets an id, turns on the regional, trending, suggested and
 * unlocked paywall flags, and limits sources to the catalog.
 */
fun createAllFilter(): NewspaperFilter =
    NewspaperFilter(
        NewspaperFilter.Mode.All,
        AppContainer.instance.appContext.getString(R.string.all),
        AppContainer.instance.userSettings.getLocalStoreSort() ?: NewspaperFilter.SortOption.Rate
    ).apply {
        id = "all"
        isRegionalNewspapersEnabled = true
        isTrendingEnabled = true
        isSuggestedForYouEnabled = true
        sourceCategories = listOf(CatalogItemsSourceType.Catalog)
        isSetHasUnlockedPayWallArticles = true
    }

fun createFavoritesFilter(sort: NewspaperFilter.SortOption): NewspaperFilter =
    NewspaperFilter(NewspaperFilter.Mode.Favorites, AppContainer.instance.appContext.getString(R.string.my_publications), sort)

fun createTopMagazinesFilter(sort: NewspaperFilter.SortOption): NewspaperFilter =
    NewspaperFilter(
        NewspaperFilter.Mode.All,
        AppContainer.instance.appContext.getString(R.string.top_magazines),
        sort,
        CatalogIssue.ItemType.Magazine
    )

fun createTopNewspapersFilter(sort: NewspaperFilter.SortOption): NewspaperFilter =
    NewspaperFilter(
        NewspaperFilter.Mode.All,
        AppContainer.instance.appContext.getString(R.string.top_newspapers),
        sort,
        CatalogIssue.ItemType.Newspaper
    )

/**
 * Every argument is optional. A missing title falls back to the books string, and a given region
 * becomes the filter's language, with the region string passed as both Language arguments.
 */
fun createBooksFilter(
    title: String? = null,
    booksFilter: NewspaperFilter.BooksFilter? = null,
    region: String? = null
): NewspaperFilter =
    createAllFilter().apply {
        itemType = CatalogIssue.ItemType.Book
        this.title = title ?: AppContainer.instance.appContext.getString(R.string.books)
        // With no booksFilter the key reads "books.null".
        setKey("books.${booksFilter?.name}")
        this.booksFilter = booksFilter
        region?.let { this.language = Language(it, it) }
    }

// Moves up to six items whose language starts with the given region to the front of the list.
fun moveMatchingToFront(region: String, list: List<CatalogIssue>): ArrayList<CatalogIssue> {
    val sortedList = ArrayList(list.toMutableList())
    val insertSet = arrayListOf<CatalogIssue>()
    val maxSize = 6
    // The prefix test ignores case, and the scan stops at six matches, so any later matches stay
    // where they are. For example, region en over languages fr, en-US, EN, de gives en-US, EN, fr,
    // de, and each group keeps its order.
    for (item in sortedList) {
        if (insertSet.size == maxSize) {
            break
        }
        (item.language ?: "").let {
            if (it.startsWith(region, true)) {
                insertSet.add(item)
            }
        }
    }
    if (insertSet.isNotEmpty()) {
        sortedList.removeAll(insertSet)
        sortedList.addAll(0, insertSet)
    }
    return sortedList
}

/**
 * Every sort option orders categories by displayName ascending.
 */
fun sortCategories(
    list: List<Category>, sortOption: NewspaperFilter.SortOption
): List<Category> {
    return when (sortOption) {
        NewspaperFilter.SortOption.Order -> {
            list.sortedWith(
                Comparator<Category>
                { o1, o2 -> compareValues(o1.displayName, o2.displayName) }
                    .thenBy { it.displayName }
            )
        }
        else -> {
            list.sortedWith(
                Comparator
                { o1, o2 -> compareValues(o1.displayName, o2.displayName) }
            )
        }
    }
}

/**
 * Title, FeaturedOrder and Order sort ascending by shortTitle, rating and fileSize, while Date
 * puts the newest issueDate first.
 */
fun sortPublications(
    list: List<CatalogIssue>,
    sortOption: NewspaperFilter.SortOption,
    groupItemIds: List<String>?
): List<CatalogIssue> {
    return when (sortOption) {
        NewspaperFilter.SortOption.Title -> {
            list.sortedWith(
                Comparator
                { o1, o2 -> compareValues(o1.shortTitle, o2.shortTitle) }
            )
        }

        NewspaperFilter.SortOption.Rate -> {
            // Highest rating first, with ties ordered by title.
            list.sortedWith(
                Comparator<CatalogIssue> { o1, o2 -> compareValues(o2.rating, o1.rating) }
                    .thenBy { it.title }
            )
        }

        NewspaperFilter.SortOption.FeaturedOrder -> {
            list.sortedWith(
                Comparator
                { o1, o2 -> compareValues(o1.rating, o2.rating) })
        }

        NewspaperFilter.SortOption.Order -> {
            list.sortedWith(
                Comparator
                { o1, o2 -> compareValues(o1.fileSize, o2.fileSize) })
        }

        NewspaperFilter.SortOption.Date -> {
            list.sortedWith(Comparator {
                    o1, o2 -> compareValues(o2.issueDate, o1.issueDate)
            })
        }

        NewspaperFilter.SortOption.FeaturedByHotSpotOrder -> {
            // Items follow their cid's position in groupItemIds. A cid not in the list, or every
            // item when the list is null, gets -1 and comes first, keeping input order because
            // sortedBy is stable. For example, ids b, a turn items a, c, b into c, b, a.
            list.sortedBy { groupItemIds?.indexOf(it.cid) ?: -1 }
        }
    }
}

/**
 * The empty id list means FeaturedByHotSpotOrder would rank every item -1 and keep the input
 * order.
 */
fun sortPublicationsByRate(
    list: List<CatalogIssue>,
    sortOption: NewspaperFilter.SortOption = NewspaperFilter.SortOption.Rate
): List<CatalogIssue> {
    return sortPublications(
        list, sortOption,
        listOf()
    )
}
