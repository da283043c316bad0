/*
 * One group of book search results; every field may be absent and defaults to null.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import app.books2.Book
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchGroupsResponse(
    val id: Int? = null,
    val items: List<Book>? = null,
    val continuationToken: String? = null,
)
