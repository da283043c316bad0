package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The order a hub section lists its publications in, as the hub configuration names it.
 */
enum class Sort {
    Rate, Date, Order, Title, FeaturedOrder, FeaturedByHotSpotOrder
}

/** The catalog filter's sort option of the same name. */
fun Sort.toNewspaperFilterSortType(): NewspaperFilter.SortOption = NewspaperFilter.SortOption.valueOf(name)
