/*
 * Search metadata: an optional total count and optional aggregates, both null when absent.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import booksearch.BookSearchAggregatesResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchMetaResponse(
    val total: Int? = null,
    val aggregates: BookSearchAggregatesResponse? = null
)
