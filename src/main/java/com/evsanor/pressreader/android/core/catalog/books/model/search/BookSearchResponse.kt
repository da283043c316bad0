/*
 * Top-level book search result: optional metadata plus a list of result groups, both null by
 * default.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchResponse(
    val meta: BookSearchMetaResponse? = null,
    val groups: List<BookSearchGroupsResponse>? = null
)
